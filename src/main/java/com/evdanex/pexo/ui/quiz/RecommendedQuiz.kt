/*
 * Display data for one recommended quiz row, including its reward and icon background.
 */
package com.evdanex.pexo.ui.quiz

import androidx.compose.ui.graphics.Color

internal data class RecommendedQuiz(val title: String, val meta: String, val reward: Int, val emoji: String, val iconBg: Color)
