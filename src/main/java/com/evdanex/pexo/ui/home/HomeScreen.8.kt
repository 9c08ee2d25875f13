package com.evdanex.pexo.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.ui.app.AppAction
import com.evdanex.pexo.ui.friends.FriendStatus
import com.evdanex.pexo.ui.theme.PexoCardWhite
import com.evdanex.pexo.ui.theme.PexoTextPrimary

/**
 * At 0dp the banner clip gives square corners. Raising this rounds the media without other
 * changes.
 */
private val PostBannerRadius = 0.dp

@Composable
private fun DemoMediaPost(
    postId: String,
    baseLikes: Int,
    baseComments: Int,
    baseShares: Int,
    authorName: String,
    verified: Boolean,
    timeAgo: String,
    avatarInitial: String,
    avatarGradient: List<Color>,
    text: String,
    mediaGradient: List<Color>,
    mediaHeight: Dp,
    overlayLabel: String,
    onMediaClick: () -> Unit,
    onAction: (AppAction, Int) -> Unit,
    friendStatus: FriendStatus? = null,
    onFriendClick: (() -> Unit)? = null,
) {
    FeedPostShell(
        postId = postId, baseLikes = baseLikes, baseComments = baseComments, baseShares = baseShares,
        authorName = authorName, verified = verified, timeAgo = timeAgo,
        onAction = onAction,
        friendStatus = friendStatus,
        onFriendClick = onFriendClick,
        avatar = { DemoAvatar(avatarInitial, avatarGradient) },
    ) {
        Text(
            text,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
            color = PexoTextPrimary,
            fontSize = 15.sp,
            lineHeight = 22.sp,
        )
        // Modifier order matters here: padding comes before height, so the whole Box is
        // mediaHeight plus 16dp, and the padding is neither clipped, painted nor clickable. Clip
        // comes before background, so the gradient follows PostBannerRadius.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp)
                .height(mediaHeight)
                .clip(RoundedCornerShape(PostBannerRadius))
                .background(Brush.linearGradient(mediaGradient))
                .clickable(onClick = onMediaClick),
            contentAlignment = Alignment.Center,
        ) {
            // The label handles its own taps, so it also calls onMediaClick to keep a tap on it
            // doing the same as a tap on the media.
            Surface(
                onClick = onMediaClick,
                shape = RoundedCornerShape(20.dp),
                color = PexoCardWhite.copy(alpha = 0.95f),
                shadowElevation = 4.dp,
            ) {
                Text(overlayLabel)
            }
        }
    }
}

@Composable
internal fun DemoAvatar(initial: String, gradient: List<Color>) {
    // The border comes after clip and background, so the 2dp ring sits inside the 40dp circle over
    // the gradient edge.
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(CircleShape)
            .background(Brush.linearGradient(gradient))
            .border(2.dp, Color(0xFFE4E6EB), CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Text(initial, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}
