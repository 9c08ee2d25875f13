/*
 * Fills the available space with the app background colour and centres the given title above a
 * fixed "Coming soon" line in secondary text colour.
 */
package com.evdanex.pexo.ui.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.ui.theme.PexoBackground
import com.evdanex.pexo.ui.theme.PexoTextSecondary

@Composable
fun PlaceholderScreen(title: String, modifier: Modifier = Modifier) {
    // The caller's modifier comes first in the chain, so any size or padding it sets limits the
    // area that fillMaxSize then fills.
    Box(
        modifier = modifier.fillMaxSize().background(PexoBackground),
        contentAlignment = Alignment.Center,
    ) {
        // The newline breaks the text into two lines, and the 28sp line height spaces out the 18sp
        // text.
        Text(
            text = "$title\nComing soon",
            color = PexoTextSecondary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 28.sp,
        )
    }
}
