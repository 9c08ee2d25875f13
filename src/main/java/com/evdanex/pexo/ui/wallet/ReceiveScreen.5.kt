package com.evdanex.pexo.ui.wallet

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.R
import com.evdanex.pexo.ui.theme.PexoPrimary

private val Muted = Color(0xFF7182A5)
private val Hairline = Color(0xFFC5D2E4)
/**
 * Only the SemiBold face is registered, so any other weight requested with this family resolves to
 * that same file.
 */
private val BanglaFont = FontFamily(Font(R.font.hind_siliguri_semibold, FontWeight.SemiBold))

/** Single-line input on a white card; numeric keyboard unless [number] is false. */
@Composable
fun ReceiveField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    number: Boolean = true,
    modifier: Modifier = Modifier.fillMaxWidth().padding(bottom = 14.dp),
) {
    // Reading the density here makes the border width 0.5 physical pixels on every screen. At
    // density 2.0 that is 0.25.dp, and at 3.0 about 0.17.dp.
    val density = LocalDensity.current
    // Both indicator colours are transparent, so the hairline border is the only outline. The
    // container stays white whether or not the field has focus.
    TextField(
        value = value,
        onValueChange = onValueChange,
        placeholder = { Text(placeholder, color = Muted, fontSize = 14.sp, fontFamily = BanglaFont) },
        singleLine = true, shape = RoundedCornerShape(12.dp),
        keyboardOptions = KeyboardOptions(keyboardType = if (number) KeyboardType.Number else KeyboardType.Text),
        // Hairline border: half a physical pixel, converted to dp.
        modifier = modifier.border(with(density) { 0.5f.toDp() }, Hairline, RoundedCornerShape(12.dp)),
        colors = TextFieldDefaults.colors(
            focusedContainerColor = Color.White, unfocusedContainerColor = Color.White,
            focusedIndicatorColor = Color.Transparent, unfocusedIndicatorColor = Color.Transparent,
            cursorColor = PexoPrimary,
        ),
    )
}

/** Muted label on the left, coloured value on the right. */
@Composable
private fun SumRow(label: String, value: String, valueColor: Color) {
    // Top alignment keeps a wrapped label level with the first line of its value. SpaceBetween
    // pushes the value to the right edge.
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, color = Muted, fontSize = 13.sp, fontFamily = BanglaFont)
        Text(value, color = valueColor, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, fontFamily = BanglaFont)
    }
}
