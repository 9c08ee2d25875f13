package com.evdanex.pexo.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.evdanex.pexo.R
import com.evdanex.pexo.data.local.UserPost
import com.evdanex.pexo.ui.app.AppAction
import com.evdanex.pexo.ui.components.HeaderOverflowMenu
import com.evdanex.pexo.ui.components.PexoHeaderIconButton
import com.evdanex.pexo.ui.components.PexoHeaderProfileButton
import com.evdanex.pexo.ui.components.PexoLogo
import com.evdanex.pexo.ui.components.PexoLogoStyle
import com.evdanex.pexo.ui.theme.PexoCardWhite

/**
 * ARGB literal; the leading FF makes the divider fully opaque.
 */
private val FeedDivider = Color(0xFFE4E6EB)

/**
 * Emits the home feed in display order: header, post prompt, stories, disclaimer, user posts, then
 * the featured strips. Only the post cards carry keys; every other item is tracked by position.
 */
private fun LazyListScope.homeScreenLazyContent(
    userPosts: List<UserPost>,
    onOpenProfile: () -> Unit,
    onOpenReels: () -> Unit,
    onAction: (AppAction, Int) -> Unit,
    onOpenStory: (AppAction) -> Unit,
    onCreatePost: () -> Unit,
    onOpenLottery: () -> Unit,
    onOpenQuiz: () -> Unit,
    stories: List<AppAction>,
    friendStatus: (AppAction) -> PexoConnectStatus,
    onFriendClick: (AppAction) -> Unit,
) {
    item { HomeTopBar(onOpenProfile = onOpenProfile, onAction = onAction) }
    item { CreatePostPrompt(onCreate = onCreatePost, onOpenReels = onOpenReels, onAction = onAction) }
    item {
        StoriesRail(
            stories = stories,
            onAction = onAction,
            onOpenStory = onOpenStory,
        )
    }
    item { Disclaimer() }
    // Each post id must be unique within userPosts, because lazy lists reject duplicate keys. An
    // empty list emits no cards, and the featured strips then follow the disclaimer directly.
    items(
        count = userPosts.size,
        key = { userPosts[it].id },
    ) { index ->
        UserFeedPostCard(post = userPosts[index], onAction = onAction)
    }
    // tabIndex picks the strip's variant. Only tabs 2–4 receive friendStatus and onFriendClick.
    item { FeaturedLotteryStrip(onOpenLottery = onOpenLottery, onAction = onAction) }
    item { FeaturedCouponHeader() }
    item { FeaturedCouponStrip(tabIndex = 1, onAction = onAction) }
    item { FeaturedCouponHeader() }
    item {
        FeaturedCouponStrip(
            tabIndex = 2,
            onOpenQuiz = onOpenQuiz,
            onAction = onAction,
            friendStatus = friendStatus,
            onFriendClick = onFriendClick,
        )
    }
    item { FeaturedDesiCoinHeader() }
    item {
        FeaturedCouponStrip(
            tabIndex = 3,
            onOpenReels = onOpenReels,
            onAction = onAction,
            friendStatus = friendStatus,
            onFriendClick = onFriendClick,
        )
    }
    item { FeaturedFindFriendsHeader() }
    item {
        FeaturedCouponStrip(
            tabIndex = 4,
            onAction = onAction,
            friendStatus = friendStatus,
            onFriendClick = onFriendClick,
        )
    }
    item { FeaturedFindFriendsHeader() }
}

@Composable
private fun HomeTopBar(
    onOpenProfile: () -> Unit,
    onAction: (AppAction, Int) -> Unit,
) {
    // SpaceBetween pins the logo to the start and the action cluster to the end, whatever the
    // width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(PexoCardWhite)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PexoLogo(style = PexoLogoStyle.Header, height = 22.dp)
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            PexoHeaderIconButton(
                contentDescription = "Messages",
                onClick = { onAction(AppAction.Messages, 0) },
                drawableRes = R.drawable.ic_header_messages,
                size = 26.dp,
            )
            HeaderOverflowMenu()
            PexoHeaderProfileButton(onOpenProfile = onOpenProfile)
        }
    }
    HorizontalDivider(color = FeedDivider)
}
