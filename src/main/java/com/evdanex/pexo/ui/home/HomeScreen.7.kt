package com.evdanex.pexo.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.data.local.UserPost
import com.evdanex.pexo.data.local.userPostTimeAgo
import com.evdanex.pexo.ui.app.AppAction
import com.evdanex.pexo.ui.components.localPexoAppViewModel
import com.evdanex.pexo.ui.friends.FriendStatus
import com.evdanex.pexo.ui.story.rememberStoryBitmap
import com.evdanex.pexo.ui.theme.PexoTextPrimary

@Composable
fun UserMadePost(post: UserPost, onAction: (AppAction, Int) -> Unit) {
    val vm = localPexoAppViewModel.current
    val profile = vm.profile
    // Can be null. The image block below is then skipped rather than leaving an empty 240dp slot.
    val bmp = rememberStoryBitmap(post.imagePath, maxDimension = 1080)
    // A blank or whitespace-only profile name shows as "You".
    val displayName = profile.name.ifBlank { "You" }
    // Posts made by the user start from zero likes, zero comments and color seed 0, unlike the
    // fixed posts below.
    FeedPostShell(
        id = post.id,
        seedLikes = 0,
        seedComments = 0,
        colorSeed = 0,
        author = displayName,
        badge = false,
        timeAgo = post.createdAt.userPostTimeAgo(),
        onAction = onAction,
        headerAvatar = { DefaultProfileAvatar(modifier = Modifier.size(ConfigTokens.feedAvatarSize)) },
    ) {
        // An image-only post gets no text row, so no extra padding above the image.
        if (post.text.isNotBlank()) {
            Text(
                post.text,
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                color = PexoTextPrimary,
                fontSize = 15.sp,
            )
        }
        if (bmp != null) {
            // Fixed 240dp height at full width, so Crop trims whatever overflows the frame.
            Image(
                bitmap = bmp,
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp).height(240.dp),
                contentScale = ContentScale.Crop,
            )
        }
    }
}

/**
 * Fixed content with a constant time label. It carries no friend status, so no friend action is
 * wired.
 */
@Composable
fun RafiAhmedPost(onAction: (AppAction, Int) -> Unit) {
    FeedPostShell(
        id = "home-rafi",
        seedLikes = 842,
        seedComments = 48,
        colorSeed = 12,
        author = "Rafi Ahmed",
        badge = false,
        timeAgo = "3h",
        onAction = onAction,
        headerAvatar = { DefaultProfileAvatar(modifier = Modifier.size(ConfigTokens.feedAvatarSize)) },
        body = {
            Text(
                "Just finished a 5K run around Mirpur Lake. Morning vibes are unbeatable! 🏃‍♂️",
                modifier = Modifier.fillMaxWidth().padding(12.dp),
                color = PexoTextPrimary,
                fontSize = 15.sp,
            )
        },
    )
}

@Composable
fun TanjinaIslamPost(
    onOpenQuiz: () -> Unit,
    onAction: (AppAction, Int) -> Unit,
    friendStatus: FriendStatus,
    onFriendClick: () -> Unit,
) {
    // bg is passed as the avatar gradient and accent as the media gradient.
    val bg = listOf(Color(0xFF14B8A6), Color(0xFF059669))
    val accent = listOf(Color(0xFF7C3AED), Color(0xFF4F46E5))
    // Keyed on both callbacks so the lambda is rebuilt only when one changes. The action is
    // reported before the quiz opens, with 0 as its number.
    val openQuiz = remember(onAction, onOpenQuiz) {
        { onAction(AppAction.OpenQuiz, 0); onOpenQuiz() }
    }
    DemoMediaPost(
        id = "home-tanjina",
        seedLikes = 524,
        seedComments = 31,
        colorSeed = 9,
        author = "Tanjina Islam",
        badge = false,
        timeAgo = "5h",
        initial = "T",
        avatarColors = bg,
        text = "Daily quiz challenge completed! 🧠 Earned 50 Peko Coins today 💰",
        mediaColors = accent,
        mediaHeight = 180.dp,
        ctaLabel = "Play Quiz →",
        ctaClick = openQuiz,
        onAction = onAction,
        friendStatus = friendStatus,
        onFriendClick = onFriendClick,
    )
}

@Composable
fun SakibHasanPost(
    onOpenReels: () -> Unit,
    onAction: (AppAction, Int) -> Unit,
    friendStatus: FriendStatus,
    onFriendClick: () -> Unit,
) {
    // Same split as the quiz post: bg goes to the avatar, accent to the media block.
    val bg = listOf(Color(0xFF0EA5E9), Color(0xFF2563EB))
    val accent = listOf(Color(0xFFDB2777), Color(0xFF7C3AED))
    // Keyed on both callbacks like the quiz handler above. OpenReels is reported before the reels
    // screen opens.
    val openReels = remember(onAction, onOpenReels) {
        { onAction(AppAction.OpenReels, 0); onOpenReels() }
    }
    DemoMediaPost(
        id = "home-sakib",
        seedLikes = 2100,
        seedComments = 89,
        colorSeed = 24,
        author = "Sakib Hasan",
        badge = true,
        timeAgo = "6h",
        initial = "S",
        avatarColors = bg,
        text = "New reel is live! Watch and earn Peko Coins 🎬✨",
        mediaColors = accent,
        mediaHeight = 240.dp,
        ctaLabel = "Watch Reels",
        ctaClick = openReels,
        onAction = onAction,
        friendStatus = friendStatus,
        onFriendClick = onFriendClick,
    )
}

@Composable
fun NusratJahanPost(
    onAction: (AppAction, Int) -> Unit,
    friendStatus: FriendStatus,
    onFriendClick: () -> Unit,
) {
    FeedPostShell(
        id = "home-nusrat",
        seedLikes = 318,
        seedComments = 22,
        colorSeed = 5,
        author = "Nusrat Jahan",
        badge = false,
        timeAgo = "8h",
        onAction = onAction,
        friendStatus = friendStatus,
        onFriendClick = onFriendClick,
        headerAvatar = { DefaultProfileAvatar(modifier = Modifier.size(ConfigTokens.feedAvatarSize)) },
        body = {
            Text(
                "Enjoying the rain today. Tea + Pexo — what a combo. ☕",
                modifier = Modifier.fillMaxWidth().padding(12.dp),
                color = PexoTextPrimary,
                fontSize = 15.sp,
            )
        },
    )
}
