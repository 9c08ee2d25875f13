package com.evdanex.pexo.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.material3.ripple
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

/**
 * `clickable` modifier with a remembered interaction source and a
 * Material ripple, bounded or unbounded as requested.
 */
fun Modifier.pexoClickable(bounded: Boolean = true, onClick: () -> Unit): Modifier = composed {
    // Remembered inside composed, so each call site keeps one interaction source across
    // recompositions and the ripple tracks presses on it.
    val interaction = remember { androidx.compose.foundation.interaction.MutableInteractionSource() }
    clickable(
        interactionSource = interaction,
        indication = ripple(bounded = bounded),
        onClick = onClick,
    )
}
