package com.evdanex.pexo.ui.wallet

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.R
import com.evdanex.pexo.ui.app.formatPekoCoins
import com.evdanex.pexo.ui.components.pexoClickable
import com.evdanex.pexo.ui.theme.PexoPrimary

private val Ink = Color(0xFF081A50)

private val Muted = Color(0xFF7182A5)

private val Hairline = Color(0xFFC5D2E4)

private val Earn = Color(0xFF00BB78)

/**
 * Only a SemiBold face is bundled; other weights asked of this family, such as Medium in SumRow,
 * resolve to this face through Compose's weight matching.
 */
private val BanglaFont = FontFamily(
    Font(R.font.hind_siliguri_semibold, FontWeight.SemiBold),
)

/** Shared header — back button + centered single-line title. */
@Composable
private fun ClaimHeader(title: String, onBack: () -> Unit, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBack) {
            Icon(Icons.Outlined.ArrowBack, contentDescription = "Back", tint = Ink)
        }
        // Takes the space between the back button and the trailing spacer; long titles stay on one
        // line and end in an ellipsis.
        Text(
            title,
            modifier = Modifier.weight(1f),
            color = Ink, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, fontFamily = BanglaFont,
            maxLines = 1, overflow = TextOverflow.Ellipsis, textAlign = TextAlign.Center,
        )
        // Matches the 48dp width of the IconButton on the left, so the weighted title is centered
        // on the whole row rather than shifted right by the back button.
        Spacer(Modifier.size(48.dp))
    }
}

/** Pending — cheer + orange clock medallion + amount + transaction details + back-to-wallet button. */
@Composable
fun ReceiveDone(
    amount: Int,
    method: String,
    trxId: String,
    fromNumber: String,
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier.fillMaxWidth()) {
        // weight(1f) gives this column all height left after the bottom button, which keeps the
        // button pinned at the bottom; the outer Column therefore needs a bounded height from its
        // parent.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            HappyCheer()
            Spacer(Modifier.height(2.dp))
            // orange medallion (halo + core) with white clock
            Box(
                Modifier.size(96.dp).clip(CircleShape).background(Color(0xFFFFF7ED)),
                contentAlignment = Alignment.Center,
            ) {
                Box(
                    Modifier.size(68.dp).clip(CircleShape).background(Color(0xFFF59E0B)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        Icons.Outlined.Schedule, contentDescription = null,
                        tint = Color.White, modifier = Modifier.size(34.dp),
                    )
                }
            }
            androidx.compose.material3.Text(
                "Pending", modifier = Modifier.padding(top = 16.dp),
                color = Ink, fontSize = 22.sp, fontWeight = FontWeight.SemiBold,
            )
            // Always prefixed with "+" and drawn in the earn green, marking the amount as incoming
            // whatever formatPekoCoins returns.
            androidx.compose.material3.Text(
                "+" + formatPekoCoins(amount),
                modifier = Modifier.padding(top = 4.dp),
                color = Earn, fontSize = 32.sp, fontWeight = FontWeight.SemiBold,
            )
            androidx.compose.material3.Text(
                "কয়েন · যাচাই হলে যোগ হবে", modifier = Modifier.padding(top = 2.dp, bottom = 16.dp),
                color = Muted, fontSize = 13.sp, fontFamily = BanglaFont,
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(18.dp))
                    // hairline border: half a pixel at the current density
                    .border(with(LocalDensity.current) { 0.5f.toDp() }, Hairline, RoundedCornerShape(18.dp))
                    .background(Color.White)
                    .padding(horizontal = 16.dp, vertical = 10.dp),
            ) {
                SumRow("মাধ্যম", method, Ink)
                SumRow("ট্রানজেকশন", trxId, Ink)
                SumRow("নম্বর", fromNumber, Ink)
            }
        }
        androidx.compose.material3.Text(
            "ওয়ালেটে ফিরুন",
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(PexoPrimary)
                .pexoClickable(onClick = onDone)
                .padding(vertical = 14.dp),
            color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold,
            fontFamily = BanglaFont, textAlign = TextAlign.Center,
        )
    }
}

/**
 * Error state showing a fixed heading, the caller's message in the theme error color, and a retry
 * button.
 */
@Composable
private fun ReceiveError(message: String, onBack: () -> Unit, modifier: Modifier = Modifier) {
    Column(modifier.fillMaxWidth().padding(vertical = 24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        androidx.compose.material3.Text("পাঠানো যায়নি", color = Ink, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        androidx.compose.material3.Text(
            message, modifier = Modifier.padding(top = 4.dp, bottom = 12.dp),
            color = MaterialTheme.colorScheme.error, fontSize = 13.sp, textAlign = TextAlign.Center,
        )
        // The retry action only calls onBack; what happens next is left to the caller.
        PrimaryButton("আবার চেষ্টা করুন", onClick = onBack)
    }
}

/**
 * Label and value row of the details card; valueColor sets only the value's color.
 */
@Composable
private fun SumRow(label: String, value: String, valueColor: Color) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        androidx.compose.material3.Text(
            label,
            color = Muted,
            fontSize = 14.sp,
            fontFamily = BanglaFont,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.weight(0.42f),
        )
        // Takes 58% of the row against the label's 42%; a value longer than one line is cut off
        // with no ellipsis, while the label may wrap.
        androidx.compose.material3.Text(
            value,
            modifier = Modifier.weight(0.58f),
            color = valueColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.End,
            maxLines = 1,
        )
    }
}
