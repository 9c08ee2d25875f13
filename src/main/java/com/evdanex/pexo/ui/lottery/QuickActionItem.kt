package com.evdanex.pexo.ui.lottery

/**
 * Visible only within this file; iconRes holds the icon's resource id.
 */
private data class QuickActionItem(
    val label: String,
    val iconRes: Int,
    val onClick: () -> Unit
)
