/*
 * User profile record; all fields default to empty or zero, and createdAt reads the JSON key
 * created_at.
 */
package com.evdanex.pexo.data.model

import com.google.gson.annotations.SerializedName

data class AppUser(
    val name: String = "",
    val handle: String = "",
    val email: String = "",
    val phone: String = "",
    val status: String = "",
    @SerializedName("created_at") val createdAt: Long = 0L,
)
