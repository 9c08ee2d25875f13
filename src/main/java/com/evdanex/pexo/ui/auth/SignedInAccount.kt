/*
 * Holds the signed-in user's profile and builds it from an optional server profile, falling back
 * to the local name and email.
 */
package com.evdanex.pexo.ui.auth

import com.evdanex.pexo.data.model.RemoteProfile

/**
 * fromServer is true whenever a profile was passed, even if all its fields are blank. A blank
 * server name falls back to the name argument, and an empty photoUri becomes null.
 */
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

/** The account as the server gave it; [name] and [email] stand when there is no server profile. */
internal fun signedFromServer(photoUri: String, name: String, email: String, profile: RemoteProfile?) = SignedInAccount(
    name = profile?.name?.ifBlank { null } ?: name,
    email = email,
    handle = profile?.handle.orEmpty(),
    bio = profile?.bio.orEmpty(),
    location = profile?.location.orEmpty(),
    about = profile?.about.orEmpty(),
    photoUri = photoUri.ifBlank { null },
    link = profile?.link.orEmpty(),
    fromServer = profile != null,
)
