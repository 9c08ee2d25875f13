/*
 * Defines one palette of the lottery screens' colours as ARGB hex values, plus gradient lists
 * built partly from those entries.
 */
package com.evdanex.pexo.ui.lottery

import androidx.compose.ui.graphics.Color

/**
 * Every colour here is fully opaque, since each hex literal starts with the alpha byte FF.
 */
object LotteryColors {
    val ScreenBg = Color(0xFFF6F4FF)
    val TextDark = Color(0xFF140B52)
    val PrimaryPurple = Color(0xFF6D28D9)
    val DeepPurple = Color(0xFF4C1D95)
    val AccentPurple = Color(0xFF7C3AED)
    val AccentYellow = Color(0xFFFFD84D)
    val WatchLiveYellow = Color(0xFFFFD500)
    val SuccessGreen = Color(0xFF22C55E)
    val PrimaryBlue = Color(0xFF2563EB)
    val CardWhite = Color(0xFFFFFFFF)
    val NotifyRed = Color(0xFFFF3B30)
    val CoinGoldStart = Color(0xFFFACC15)
    val CoinGoldEnd = Color(0xFFEAB308)
    /**
     * TicketIcon and HelpIcon repeat the AccentPurple and PrimaryBlue values as separate literals,
     * so they don't follow edits to those entries.
     */
    val TicketIcon = Color(0xFF7C3AED)
    val WinnersIcon = Color(0xFFF59E0B)
    val HelpIcon = Color(0xFF2563EB)
    val MutedText = Color(0xFF8B93A7)
    val CardBorder = Color(0xFFE8ECF4)
    /**
     * These gradients reuse named entries, so changing DeepPurple, PrimaryPurple or AccentPurple
     * also changes the hero, live draw and nav button gradients.
     */
    val HeroGradient = listOf(DeepPurple, PrimaryPurple, AccentPurple)
    val LiveDrawGradient = listOf(DeepPurple, PrimaryPurple)
    val NavFabGradient = listOf(AccentPurple, PrimaryPurple)
    /**
     * BikeGradient and MobileGradient each pair one named colour with a literal, while TvGradient
     * uses only literals.
     */
    val BikeGradient = listOf(Color(0xFF16A34A), SuccessGreen)
    val TvGradient = listOf(Color(0xFFF97316), Color(0xFFFB923C))
    val MobileGradient = listOf(PrimaryBlue, Color(0xFF3B82F6))
    val PromoBg = Color(0xFFF3EEFF)
    val PromoBorder = Color(0xFFE4D4FF)
}
