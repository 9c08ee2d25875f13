package com.evdanex.pexo.ui.app

/** One comment on a feed post. */
data class PostComment(val author: String, val text: String, val id: String = "")
