package com.evdanex.pexo.ui.wallet

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FileDownload
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.R
import com.evdanex.pexo.ui.components.pexoClickable
import com.evdanex.pexo.ui.theme.PexoPrimary

private val Ink = Color(0xFF081A50)
private val Muted = Color(0xFF7182A5)
private val Hairline = Color(0xFFC5D2E4)
private val Earn = Color(0xFF00BB78)

private val BanglaFont =
    FontFamily(
        Font(
            R.font.hind_siliguri_semibold,
            weight = FontWeight.SemiBold,
        ),
    )

/**
 * Loads a small (subsampled) preview of the uploaded screenshot, or null when
 * the uri is blank or can't be read.
 */
private fun loadPreview(context: Context, shotUri: String) =
    if (shotUri.isBlank()) null else runCatching {
        // A null stream gives null through use, which also closes the stream; any thrown error,
        // such as a malformed uri or revoked permission, becomes null via getOrNull.
        context.contentResolver.openInputStream(Uri.parse(shotUri))?.use {
            // inSampleSize 4 decodes at a quarter of each side, a sixteenth of the pixels:
            // 1080x2400 becomes 270x600, still enough for the 120dp-high cropped preview.
            val opts = BitmapFactory.Options().apply { inSampleSize = 4 }
            BitmapFactory.decodeStream(it, null, opts)?.asImageBitmap()
        }
    }.getOrNull()

@Composable
private fun ShotUpload(shotUri: String, onPick: () -> Unit) {
    val context = LocalContext.current
    // Decoded again only when the uri changes.
    val preview = remember(shotUri) { loadPreview(context, shotUri) }
    // A non-blank uri counts as uploaded even when decoding fails, so the card shows its uploaded
    // icon, colours and texts without a preview.
    val uploaded = preview != null || shotUri.isNotBlank()
    Column(
        Modifier
            .fillMaxWidth()
            .padding(bottom = 14.dp)
            .border(with(LocalDensity.current) { 0.5f.toDp() }, Hairline, RoundedCornerShape(16.dp))
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .pexoClickable(onClick = onPick)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (preview != null) {
            Image(
                preview,
                contentDescription = "স্ক্রিনশট",
                modifier = Modifier.fillMaxWidth().height(120.dp).clip(RoundedCornerShape(12.dp)),
                contentScale = ContentScale.Crop,
            )
        } else {
            Box(
                Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(if (uploaded) Color(0xFFECFDF5) else Color(0xFFEFF6FF)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.Outlined.FileDownload, contentDescription = null,
                    modifier = Modifier.size(22.dp).rotate(180f),
                    tint = if (uploaded) Earn else PexoPrimary,
                )
            }
        }
        Text(
            if (uploaded) "\u0986\u09aa\u09b2\u09cb\u09a1 \u09b9\u09af\u09bc\u09c7\u099b\u09c7"
            else "স্ক্রিনশট আপলোড করুন",
            modifier = Modifier.padding(top = 8.dp),
            color = Ink, fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold, fontFamily = BanglaFont,
        )
        Text(
            if (uploaded) "আরেকটা ছবি দিতে আবার চাপুন"
            else "পেমেন্টের ছবি বেছে নিন",
            modifier = Modifier.padding(top = 2.dp),
            color = Muted, fontSize = 12.sp,
            fontFamily = BanglaFont,
        )
        // Clip, then background, then padding draws a filled pill around the text; taps go to the
        // card's own click handler.
        Text(
            if (uploaded) "আবার আপলোড"
            else "আপলোড করুন",
            modifier = Modifier
                .padding(top = 10.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(if (uploaded) Earn else PexoPrimary)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            color = Color.White, fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold, fontFamily = BanglaFont,
        )
    }
}
