package com.evdanex.pexo.ui.lottery

import androidx.compose.ui.graphics.Color

/**
 * Internal, so the lottery main page can use it.
 */
internal data class LotteryPick(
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
