package com.evdanex.pexo.ui.app

// Reloads the user's posts and closes the composer after publishing.
internal fun PexoAppViewModel.publishPostRefresh() {
    // Re-reads the whole list from the store rather than appending the new post.
    userPosts = userPostStore.read()
    isPublishingPost = false
    composingPost = false
    composerPickImage = false
}
