/*
 * Request body where only email is non-null (default empty); every other field stays null unless
 * set, and birthDate and idToken map to snake_case keys.
 */
package com.evdanex.pexo.data.model

import com.google.gson.annotations.SerializedName

data class AuthRequest(
    val name: String? = null,
    val email: String = "",
    val phone: String? = null,
    val password: String? = null,
    val handle: String? = null,
    val bio: String? = null,
    val about: String? = null,
    val location: String? = null,
    @SerializedName("birth_date") val birthDate: String? = null,
    val code: String? = null,
    @SerializedName("id_token") val idToken: String? = null,
)
