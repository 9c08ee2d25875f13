package com.evdanex.pexo.ui.app

import com.evdanex.pexo.data.repository.AppSocialSync

/** Merges local posts/profile with the server's. */
suspend fun PexoAppViewModel.mergeSocialData(): AppSocialSync.Merge = socialSync.merge(
    profile = profile,
    posts = userPosts,
    photos = myStoryPhotos,
    overrides = friendOverrides,
    comments = commentSnapshot(),
    reactions = postReactions.mapValues { it.value.name }
)
