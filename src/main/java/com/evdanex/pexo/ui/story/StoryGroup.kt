/*
 * Groups an ordered list of story slides under one id and author label.
 */
package com.evdanex.pexo.ui.story

data class StoryGroup(
    val id: String,
    val author: String,
    val frames: List<StoryFrame>
)
