package com.evdanex.pexo.ui.lottery

/**
 * Internal, so the lottery main page can use it; iconRes holds the icon's resource id.
 */
internal data class QuickActionItem(
    val label: String,
    val iconRes: Int,
    val onClick: () -> Unit
)
