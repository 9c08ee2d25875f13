package com.evdanex.pexo.data.model

/**
 * A post, story or comment id: the body of the delete calls and the data of a created comment.
 */
data class IdRequest(val id: String)
