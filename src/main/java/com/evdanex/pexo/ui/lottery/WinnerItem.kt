package com.evdanex.pexo.ui.lottery

/**
 * Prize, numbers and date are plain strings.
 */
internal data class WinnerItem(
    val name: String,
    val prize: String,
    val numbers: String,
    val drawId: String,
    val date: String
)
