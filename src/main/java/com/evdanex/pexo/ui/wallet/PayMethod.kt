package com.evdanex.pexo.ui.wallet

import androidx.compose.ui.graphics.Color

/** Withdraw payment method: optional icon, Bangla subtitle flag and a coloured mark. */
internal data class PayMethod(
    val id: String,
    val label: String,
    val icon: Int? = null,
    val bangla: Boolean = false,
    val mark: String = "",
    val markBg: Color = Color.Transparent,
)
