/*
 * A comment as read from JSON, with snake_case keys mapped onto camelCase properties.
 */
package com.evdanex.pexo.data.model

import com.google.gson.annotations.SerializedName

data class RemoteComment(
    val id: String,
    @SerializedName("post_id") val postId: String,
    @SerializedName("parent_id") val parentId: String? = null,
    val author: String = "You",
    val text: String = "",
    @SerializedName("created_at") val createdAt: Long = 0L
)
