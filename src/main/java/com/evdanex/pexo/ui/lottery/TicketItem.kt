package com.evdanex.pexo.ui.lottery

import androidx.compose.ui.graphics.Color

/**
 * Numbers and date are kept as ready-made text.
 */
internal data class TicketItem(
    val drawName: String,
    val numbers: String,
    val status: String,
    val statusColor: Color,
    val date: String
)
