package com.evdanex.pexo.ui.wallet

import androidx.compose.ui.graphics.Color

/** One wallet earn row. */
internal data class EarnRow(
    val title: String,
    val whenText: String,
    val amount: Int,
    val incoming: Boolean,
    val iconBg: Color,
    val mark: String,
    val markBg: Color,
)
