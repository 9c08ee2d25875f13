package com.evdanex.pexo.ui.wallet

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.R
import com.evdanex.pexo.ui.components.pexoClickable
import com.evdanex.pexo.ui.theme.PexoPrimary

private val Ink = Color(0xFF081A50)

private val Hairline = Color(0xFFC5D2E4)

/**
 * Only the SemiBold face is bundled, matching the weight the label text asks for.
 */
private val BanglaFont =
    FontFamily(Font(R.font.hind_siliguri_semibold, FontWeight.SemiBold))

@Composable
private fun MethodPick(
    item: AddMethod,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(12.dp)
    // Border width is given in pixels and converted to dp.
    val stroke = with(LocalDensity.current) { (if (selected) 1.5f else 0.5f).toDp() }
    // The border comes before the clip, so the clip does not cut it; the background comes after,
    // so the white fill follows the rounded corners.
    Row(
        modifier  = modifier
            .height(56.dp)
            .border(
                stroke,
                if (selected) PexoPrimary else Hairline,
                shape
            )
            .clip(shape)
            .background(Color.White)
            .pexoClickable(onClick = onClick),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment     = Alignment.CenterVertically
    ) {
        // Without an icon, the item's mark is drawn as a 22dp colored circle instead.
        if (item.icon != null) {
            Image(
                painter            = painterResource(item.icon),
                contentDescription = item.label,
                modifier           = Modifier.size(22.dp),
                contentScale       = ContentScale.Fit
            )
        } else {
            Text(
                item.mark,
                Modifier.size(22.dp).clip(CircleShape)
                    .background(item.markBg).padding(top = 3.dp),
                color      = Color.White,
                fontSize   = 12.sp,
                fontWeight = FontWeight.Bold,
                textAlign  = TextAlign.Center
            )
        }
        // A null fontFamily keeps the font from the surrounding text style.
        Text(
            item.label,
            Modifier.padding(start = 6.dp),
            color      = Ink,
            fontSize   = 15.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = if (item.bangla) BanglaFont else null
        )
    }
}
