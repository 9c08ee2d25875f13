/*
 * Wraps content in Material 3, using a light color scheme built from the Pexo palette and the
 * Typography from Type.kt.
 */
package com.evdanex.pexo.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Only six roles are set here; every other role keeps lightColorScheme's default.
 */
private val PexoColorScheme = lightColorScheme(
    primary = PexoPrimary,
    onPrimary = PexoCardWhite,
    background = PexoBackground,
    onBackground = PexoTextPrimary,
    surface = PexoCardWhite,
    onSurface = PexoTextPrimary
)

@Composable
fun PexoTheme(content: @Composable () -> Unit) {
    // No shapes are passed, so the default Material shapes apply.
    MaterialTheme(
        colorScheme = PexoColorScheme,
        typography = Typography,
        content = content
    )
}
