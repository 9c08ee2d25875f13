package com.evdanex.pexo.ui.app

// Reloads the starter videos from the store.
internal fun PexoAppViewModel.starterVideoReload() {
    // Replaces the whole list with the store's current contents; nothing is merged.
    starterVideos = starterStore.read()
}
