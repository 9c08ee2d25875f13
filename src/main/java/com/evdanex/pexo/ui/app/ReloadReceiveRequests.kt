package com.evdanex.pexo.ui.app

/** Reloads receive requests from disk. */
fun PexoAppViewModel.reloadReceiveRequests() {
    // Replaces the in-memory list with whatever the store reads back.
    receiveRequests = receiveRequestStore.read()
}
