package com.evdanex.pexo.ui.lottery

import androidx.compose.ui.graphics.Color

/**
 * Private at top level, so only code in this file can use it.
 */
private data class LotteryPick(
    val tierLabel: String,
    val coinPrice: Int,
    val prizeName: String,
    val emoji: String,
    val subtitle: String,
    val tickets: String,
    val cardTint: Color,
    val badgeColor: Color,
    val buttonGradient: List<Color>
)
