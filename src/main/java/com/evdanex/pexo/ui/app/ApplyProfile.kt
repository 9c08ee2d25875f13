package com.evdanex.pexo.ui.app

import com.evdanex.pexo.data.local.UserProfile

/** Replaces the current profile. */
fun PexoAppViewModel.applyProfile(next: UserProfile) {
    // Swaps the whole object; nothing is merged with the old profile.
    profile = next
}
