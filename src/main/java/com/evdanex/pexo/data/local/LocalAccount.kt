package com.evdanex.pexo.data.local

/** A locally-registered account. */
data class LocalAccount(
    val name: String,
    val email: String,
    val phone: String,
    val salt: String,
    val passwordHash: String,
    val verified: Boolean,
    val otp: String = ""
)
