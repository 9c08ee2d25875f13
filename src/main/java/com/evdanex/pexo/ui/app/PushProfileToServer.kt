package com.evdanex.pexo.ui.app

import com.evdanex.pexo.data.local.UserProfile

/** Mirrors the profile on the server. */
suspend fun PexoAppViewModel.pushProfileToServer(next: UserProfile) {
    // The error result is dropped here; pushProfileError returns it instead.
    socialSync.pushProfile(next)
}
