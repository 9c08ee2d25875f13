/*
 * Defines the app's fixed palette as ARGB Compose colors: brand, text and surface tones,
 * per-feature accents with paler tints, and streak, coin, success and navy shades. Theme.kt feeds
 * PexoPrimary, PexoCardWhite, PexoBackground and PexoTextPrimary into the Material color scheme.
 */
package com.evdanex.pexo.ui.theme

import androidx.compose.ui.graphics.Color

// Core brand colors
val PexoBackground = Color(0xFFF0F2F5)
val PexoPrimary = Color(0xFF0866FF)
val PexoPrimaryDark = Color(0xFF1E40AF)
val PexoPrimaryLight = Color(0xFF60A5FA)
val PexoAccentCyan = Color(0xFF38BDF8)
val PexoTextPrimary = Color(0xFF111827)
val PexoTextSecondary = Color(0xFF6B7280)
val PexoCardWhite = Color(0xFFFFFFFF)

// Feature accents
val PexoQuiz = Color(0xFF7C3AED)
/**
 * Each value ending in Bg is a pale tint of the accent declared just above it.
 */
val PexoQuizBg = Color(0xFFF3EEFF)
val PexoReels = Color(0xFFDB2777)
val PexoReelsBg = Color(0xFFFFF0F6)
val PexoGames = Color(0xFF059669)
val PexoGamesBg = Color(0xFFECFDF5)
val PexoNews = Color(0xFF2563EB)
val PexoNewsBg = Color(0xFFEFF6FF)
val PexoTasks = Color(0xFFEA580C)
val PexoTasksBg = Color(0xFFFFF7ED)
/**
 * PexoLottery has the same ARGB value as PexoQuiz; only its Bg tint differs.
 */
val PexoLottery = Color(0xFF7C3AED)
val PexoLotteryBg = Color(0xFFF5F3FF)

/**
 * PexoStreakBlue and PexoStreakBlueText have the same values as PexoNewsBg and PexoNews.
 */
val PexoStreakBlue = Color(0xFFEFF6FF)
val PexoStreakBlueText = Color(0xFF2563EB)
val PexoCoinGold = Color(0xFFF59E0B)
val PexoSuccess = Color(0xFF22C55E)

val PexoNavy = Color(0xFF0F172A)
val PexoNavyMid = Color(0xFF1E3A5F)
