package com.evdanex.pexo.ui.app

import com.evdanex.pexo.data.local.UserProfile

/** Pushes the profile and returns the server's result as an error string. */
suspend fun PexoAppViewModel.pushProfileError(next: UserProfile): String? =
    socialSync.pushProfile(next)
