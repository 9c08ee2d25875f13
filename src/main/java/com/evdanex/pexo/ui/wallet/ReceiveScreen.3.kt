package com.evdanex.pexo.ui.wallet

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evdanex.pexo.R
import com.evdanex.pexo.ui.app.formatPekoCoins
import com.evdanex.pexo.ui.components.pexoClickable
import com.evdanex.pexo.ui.theme.PexoPrimary

val Ink = Color(0xFF081A50)
val Muted = Color(0xFF7182A5)
val Hairline = Color(0xFFC5D2E4)
val Earn = Color(0xFF00BB78)

/**
 * Only a SemiBold face is registered in this family.
 */
val BanglaFont: FontFamily = FontFamily(Font(R.font.hind_siliguri_semibold, FontWeight.SemiBold))

/* ── Proof ── */
@Composable
fun ReceiveProof(
    amount: Int, method: String, trxId: String, fromNumber: String,
    shotUri: String, error: String,
    onTrx: (String) -> Unit, onFrom: (String) -> Unit,
    onPick: () -> Unit, onBack: () -> Unit, onSubmit: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier.fillMaxWidth()) {
        // The back button and the title share one Box, so the title centres on the full width
        // rather than on the space beside the button.
        Box(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp)) {
            // Borders are half a physical pixel wide
            Box(
                Modifier.align(Alignment.CenterStart).size(36.dp)
                    .shadow(3.dp, CircleShape, ambientColor = Color.Black.copy(alpha = 0.08f),
                        spotColor = Color.Black.copy(alpha = 0.08f))
                    .border(with(LocalDensity.current) { 0.5f.toDp() }, Hairline, CircleShape)
                    .clip(CircleShape).background(Color.White)
                    .pexoClickable(onClick = onBack), contentAlignment = Alignment.Center,
            ) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", modifier = Modifier.size(18.dp), tint = Ink) }
            Text("Receive", color = Ink, fontSize = 18.sp, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.align(Alignment.Center))
        }

        // Weight 1f gives this scroll area only the height left over after the header and the
        // submit button, so the button stays pinned at the bottom however long the form grows.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
            // The card uses the same half-pixel hairline border as the back button, drawn on the
            // 18 dp rounded shape.
            Column(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp))
                    .border(with(LocalDensity.current) { 0.5f.toDp() }, Hairline, RoundedCornerShape(18.dp))
                    .background(Color.White)
                    .padding(horizontal = 16.dp, vertical = 14.dp),
            ) {
                SumRow("পরিমাণ", "+" + formatPekoCoins(amount), Earn)
                SumRow("মাধ্যম", method, Ink)
            }

            Text("স্ক্রিনশট", color = Ink, fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                fontFamily = BanglaFont, modifier = Modifier.padding(top = 14.dp, bottom = 6.dp))
            ShotUpload(shotUri, onPick)

            Text("ট্রানজেকশন আইডি", color = Ink, fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                fontFamily = BanglaFont, modifier = Modifier.padding(top = 14.dp, bottom = 6.dp))
            // Transaction IDs are cut to 20 characters before reaching the caller, so onTrx never
            // sees a longer string. The sender number below is passed through uncut.
            ReceiveField(trxId, { onTrx(it.take(20)) }, "যেমন 8K2A9X", false)

            Text("যে নম্বর থেকে টাকা দিয়েছি", color = Ink, fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                fontFamily = BanglaFont, modifier = Modifier.padding(bottom = 6.dp))
            ReceiveField(fromNumber, onFrom, "01XXXXXXXXX")

            Text(
                "সাবমিট করলেই ব্যালেন্স যোগ হয় না। অ্যাডমিন যাচাই করলে যোগ হবে। অটো ভেরিফাই এখানে নেই।",
                color = Muted, fontSize = 12.sp, fontFamily = BanglaFont,
            )
            // An empty error string means there is no error to show.
            if (error.isNotEmpty()) Text(error, color = Color(0xFFDC2626), fontSize = 13.sp,
                fontFamily = BanglaFont, modifier = Modifier.padding(top = 8.dp))
        }

        // The outer padding sits before clip and pexoClickable, so the 16/12 dp margin is neither
        // tinted nor tappable. The inner 14 dp padding comes after them and is part of the tap
        // target.
        Text(
            "জমা দিন", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold,
            fontFamily = BanglaFont, textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp)
                .clip(RoundedCornerShape(14.dp)).background(PexoPrimary)
                .pexoClickable(onClick = onSubmit).padding(vertical = 14.dp),
        )
    }
}
