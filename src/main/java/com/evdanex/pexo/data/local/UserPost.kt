package com.evdanex.pexo.data.local

/**
 * A post the current user created on the device.
 */
data class UserPost(
    val id: String,
    val text: String,
    val imagePath: String? = null,
    val createdAt: Long,
    /** Optional remote URL of the post's image. */
    val imageUrl: String? = null,
)
