/*
 * Plain value describing one quiz category card for display.
 */
package com.evdanex.pexo.ui.quiz

import androidx.compose.ui.graphics.Color

internal data class QuizCategoryCard(val title: String, val questions: Int, val reward: Int, val bg: Color, val emoji: String)
