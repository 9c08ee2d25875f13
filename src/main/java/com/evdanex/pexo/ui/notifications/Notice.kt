/*
 * Holds one notification's display text, icon, tint, recent flag and target screen.
 */
package com.evdanex.pexo.ui.notifications

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

internal data class Notice(
    val id: String,
    val title: String,
    val body: String,
    val time: String,
    val icon: ImageVector,
    val tint: Color,
    val recent: Boolean,
    val destination: NoticeDestination,
)
