package com.evdanex.pexo.ui.app

import com.evdanex.pexo.data.repository.AppSocialSync

/** Merges local posts/profile with the server's. */
suspend fun PexoAppViewModel.mergeSocialData(): AppSocialSync.Merge = socialSync.merge(
    localProfile = profile,
    localPosts = userPosts,
    localStories = myStoryPhotos,
    localFriends = friendOverrides,
    localComments = commentSnapshot(),
    localReactions = postReactions.mapValues { it.value.name }
)
