package com.evdanex.pexo.ui.app

/** True if the username is free or is already the current account's own name. */
suspend fun PexoAppViewModel.checkUsernameAvailable(handle: String): Boolean {
    // A case-insensitive match with the account's own handle skips the store lookup.
    if (handle.equals(profile.handle, ignoreCase = true)) return true
    // No answer from the server does not block the name.
    return accountStore.usernameAvailable(handle) ?: true
}
