package com.evdanex.pexo.ui.lottery

/**
 * step is a number stored explicitly rather than taken from list position.
 */
internal data class HowToPlayStep(
    val step: Int,
    val title: String,
    val description: String
)
