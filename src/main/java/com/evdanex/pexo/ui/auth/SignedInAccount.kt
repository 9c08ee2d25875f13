package com.evdanex.pexo.ui.auth

data class SignedInAccount(
    val name: String,
    val email: String,
    val handle: String,
    val bio: String,
    val location: String,
    val about: String,
    val photoUri: String?,
    val link: String = "",
    val fromServer: Boolean = false,
)
