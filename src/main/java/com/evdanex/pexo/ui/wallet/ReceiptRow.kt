package com.evdanex.pexo.ui.wallet

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** One receipt detail row. */
internal data class ReceiptRow(
    val label: String,
    val value: String,
    val tint: Color,
    val icon: ImageVector,
)
