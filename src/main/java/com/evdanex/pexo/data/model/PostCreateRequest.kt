/*
 * Request body for creating a post; Gson writes createdAt under the JSON key created_at.
 */
package com.evdanex.pexo.data.model

import com.google.gson.annotations.SerializedName

data class PostCreateRequest(
    val id: String,
    val text: String,
    @SerializedName("created_at") val createdAt: Long
)
