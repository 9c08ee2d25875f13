package com.evdanex.pexo.ui.app

import com.evdanex.pexo.data.local.UserProfile

// Pushes the signed-in profile to the server unless it was read from there.
internal suspend fun PexoAppViewModel.signedInAccountSync(fromServer: Boolean, next: UserProfile) {
    // Skips server-sourced profiles so the server is not sent its own data back.
    if (!fromServer) socialSync.pushProfile(next)
}
