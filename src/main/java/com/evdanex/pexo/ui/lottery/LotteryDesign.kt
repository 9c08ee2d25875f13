/*
 * Provides two shadow modifiers, one for cards and one for banners, each shaped with corner sizes
 * from LotteryRadius.
 */
package com.evdanex.pexo.ui.lottery

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * clip = false lets content draw past the rounded corners, and alpha 0.06 keeps the black shadow
 * faint.
 */
fun Modifier.lotteryCardShadow(): Modifier =
    shadow(
        elevation = 12.dp,
        shape = RoundedCornerShape(LotteryRadius.Card),
        clip = false,
        ambientColor = Color.Black.copy(alpha = 0.06f),
        spotColor = Color.Black.copy(alpha = 0.06f)
    )

/**
 * Unlike the card shadow, this clips content to the banner shape and tints the shadow purple at 20
 * percent alpha.
 */
fun Modifier.lotteryPremiumGlow(): Modifier =
    shadow(
        elevation = 10.dp,
        shape = RoundedCornerShape(LotteryRadius.Banner),
        clip = true,
        ambientColor = LotteryColors.AccentPurple.copy(alpha = 0.2f),
        spotColor = LotteryColors.AccentPurple.copy(alpha = 0.2f)
    )
