/*
 * Login result holding a token, its lifetime in days and optional admin details.
 */
package com.evdanex.pexo.data.model

import com.google.gson.annotations.SerializedName

data class AdminLoginData(
    val token: String,
    @SerializedName("expires_days") val expiresDays: Int = 7,
    val admin: AdminInfo? = null
)
