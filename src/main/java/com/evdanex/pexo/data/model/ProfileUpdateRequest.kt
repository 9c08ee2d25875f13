/*
 * Profile update body holding every editable text field plus the following flag.
 */
package com.evdanex.pexo.data.model

data class ProfileUpdateRequest(
    val name: String,
    val handle: String,
    val bio: String,
    val about: String,
    val location: String,
    val link: String,
    val following: Boolean
)
