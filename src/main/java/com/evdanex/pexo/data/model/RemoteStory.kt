/*
 * Story record returned by the stories endpoints; SerializedName maps image_url and created_at.
 */
package com.evdanex.pexo.data.model

import com.google.gson.annotations.SerializedName

data class RemoteStory(
    val id: String,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("created_at") val createdAt: Long = 0L
)
