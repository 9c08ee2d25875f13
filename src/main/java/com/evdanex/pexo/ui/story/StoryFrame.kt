/*
 * Holds one story slide: a caption, an optional image path and the gradient colors behind it.
 */
package com.evdanex.pexo.ui.story

import androidx.compose.ui.graphics.Color

data class StoryFrame(
    val caption: String,
    val imagePath: String? = null,
    val gradient: List<Color>
)
