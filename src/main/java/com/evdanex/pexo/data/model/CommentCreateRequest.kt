/*
 * Comment-creation body: parentId alone is nullable and defaults to null; every other field,
 * createdAt included, must be given.
 */
package com.evdanex.pexo.data.model

import com.google.gson.annotations.SerializedName

data class CommentCreateRequest(
    val id: String,
    @SerializedName("post_id") val postId: String,
    @SerializedName("parent_id") val parentId: String? = null,
    val author: String,
    val text: String,
    @SerializedName("created_at") val createdAt: Long,
)
