package com.evdanex.pexo.ui.app

// Stores the new story photos and opens the user's own story.
internal fun PexoAppViewModel.storyPhotoUpdate(next: List<String>) {
    myStoryPhotos = next
    // The literal "you" is the story id used for the user's own story.
    openStoryId = "you"
}
