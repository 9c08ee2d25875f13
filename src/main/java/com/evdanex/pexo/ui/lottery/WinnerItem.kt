package com.evdanex.pexo.ui.lottery

/**
 * Private to this file; prize, numbers and date are plain strings.
 */
private data class WinnerItem(
    val name: String,
    val prize: String,
    val numbers: String,
    val drawId: String,
    val date: String
)
