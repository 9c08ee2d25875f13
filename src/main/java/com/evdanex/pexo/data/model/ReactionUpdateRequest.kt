/*
 * Request body that sends one reaction string for a post, keyed as post_id.
 */
package com.evdanex.pexo.data.model

import com.google.gson.annotations.SerializedName

data class ReactionUpdateRequest(
    @SerializedName("post_id") val postId: String,
    val reaction: String
)
