package com.evdanex.pexo.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.evdanex.pexo.data.local.UserPost
import com.evdanex.pexo.ui.app.AppAction
import com.evdanex.pexo.ui.friends.FriendStatus
import com.evdanex.pexo.ui.story.storyGroups
import com.evdanex.pexo.ui.theme.PexoBackground

private val FeedDivider = Color(0xFFE4E6EB)
private val ComposerHint = Color(0xFF65676B)
private val StoryCardWidth = 112.dp
private val StoryCardHeight = 176.dp
private val PostBannerRadius = 14.dp

@Composable
private fun FeedGap() {
    // An 8dp full-width strip in the page background colour separates feed sections.
    Spacer(
        Modifier
            .fillMaxWidth()
            .height(8.dp)
            .background(PexoBackground),
    )
}

/**
 * Only onOpenReels is required. The other callbacks default to no-ops, and friendStatus reports
 * NONE for every id unless one is supplied.
 */
@Composable
fun HomeScreen(
    onOpenReels: () -> Unit,
    onOpenFeed: () -> Unit = {},
    onOpenQuiz: () -> Unit = {},
    onOpenLottery: () -> Unit = {},
    onOpenProfile: () -> Unit = {},
    onAction: (AppAction, Int) -> Unit = { _, _ -> },
    myStoryPhotos: List<String> = emptyList(),
    onOpenStory: (String) -> Unit = {},
    userPosts: List<UserPost> = emptyList(),
    onCreatePost: () -> Unit = {},
    friendStatus: (String) -> FriendStatus = { FriendStatus.NONE },
    onFriendClick: (String) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Story groups are derived from myStoryPhotos each time this screen recomposes.
    val stories = storyGroups(myStoryPhotos)
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(PexoBackground),
    ) {
        // Passing this LazyColumn's scope lets homeScreenContent add its rows straight into this
        // one list.
        homeScreenContent(
            posts = userPosts,
            onOpenProfile = onOpenProfile,
            onAction = onAction,
            onCreatePost = onCreatePost,
            onOpenReels = onOpenReels,
            stories = stories,
            onOpenStory = onOpenStory,
            onOpenLottery = onOpenLottery,
            onOpenQuiz = onOpenQuiz,
            friendStatus = friendStatus,
            onFriendClick = onFriendClick,
            scope = this,
        )
    }
}
