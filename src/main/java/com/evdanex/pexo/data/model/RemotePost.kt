/*
 * A post as read from JSON; imageUrl is nullable, so a post may have no image.
 */
package com.evdanex.pexo.data.model

import com.google.gson.annotations.SerializedName

data class RemotePost(
    val id: String,
    val text: String = "",
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("created_at") val createdAt: Long = 0L
)
