/*
 * A profile as read from JSON; every property has a default, so Kotlin also generates a
 * no-argument constructor.
 */
package com.evdanex.pexo.data.model

import com.google.gson.annotations.SerializedName

data class RemoteProfile(
    val name: String = "",
    val handle: String = "",
    val bio: String = "",
    val about: String = "",
    val location: String = "",
    val link: String = "",
    @SerializedName("photo_url") val photoUrl: String? = null,
    val following: Boolean = false
)
