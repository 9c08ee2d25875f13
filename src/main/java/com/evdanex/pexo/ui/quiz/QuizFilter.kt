/*
 * A quiz filter label whose icon and emoji both default to null.
 */
package com.evdanex.pexo.ui.quiz

import androidx.compose.ui.graphics.vector.ImageVector

internal data class QuizFilter(val label: String, val icon: ImageVector? = null, val emoji: String? = null)
