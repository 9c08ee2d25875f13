/*
 * Gson-mapped record whose nullable identity fields, optional RemoteProfile and two JSON flags,
 * needs_otp and needs_phone, all default to null or false.
 */
package com.evdanex.pexo.data.model

import com.google.gson.annotations.SerializedName

data class AuthPayload(
    val email: String? = null,
    val name: String? = null,
    val handle: String? = null,
    val otp: String? = null,
    @SerializedName("needs_otp") val needsOtp: Boolean = false,
    @SerializedName("needs_phone") val needsPhone: Boolean = false,
    val phone: String? = null,
    val profile: RemoteProfile? = null,
)
