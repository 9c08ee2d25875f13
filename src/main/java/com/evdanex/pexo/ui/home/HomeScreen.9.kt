package com.evdanex.pexo.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.ui.app.AppAction
import com.evdanex.pexo.ui.components.PostSocialSection
import com.evdanex.pexo.ui.components.pexoClickable
import com.evdanex.pexo.ui.friends.FriendActionButton
import com.evdanex.pexo.ui.friends.FriendStatus
import com.evdanex.pexo.ui.friends.friendButtonLabel
import com.evdanex.pexo.ui.theme.PexoCardWhite
import com.evdanex.pexo.ui.theme.PexoPrimary
import com.evdanex.pexo.ui.theme.PexoTextPrimary
import com.evdanex.pexo.ui.theme.PexoTextSecondary

// Draws one feed post: its card, author line, time, friend action, more menu, and social section.
@Composable
private fun FeedPostShell(
    postId: String,
    baseLikes: Int,
    baseComments: Int,
    baseShares: Int,
    authorName: String,
    verified: Boolean,
    timeAgo: String,
    onAction: (AppAction, Int) -> Unit,
    friendStatus: FriendStatus? = null,
    onFriendClick: (() -> Unit)? = null,
    avatarContent: @Composable () -> Unit,
    content: @Composable () -> Unit,
) {
    Column(Modifier.fillMaxWidth().background(PexoCardWhite)) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            avatarContent()
            // weight(1f) lets the name and time column take the leftover width, keeping the friend
            // button and more icon pinned to the right edge.
            Column(Modifier.padding(start = 10.dp).weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(authorName, fontSize = 15.sp, fontWeight = FontWeight.Bold, color = PexoTextPrimary)
                    if (verified) {
                        // A null content description marks the badge as decorative, so
                        // accessibility services skip it.
                        Icon(Icons.Filled.Verified, null, modifier = Modifier.padding(start = 4.dp).size(16.dp), tint = PexoPrimary)
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(timeAgo, fontSize = 12.sp, color = PexoTextSecondary)
                    // U+00B7 is a middle dot, padded with spaces to separate the time from the
                    // globe icon.
                    Text(" \u00B7 ", fontSize = 12.sp, color = PexoTextSecondary)
                    Icon(Icons.Filled.Public, null, modifier = Modifier.size(12.dp), tint = PexoTextSecondary)
                }
            }
            // The friend button is hidden entirely when the status is null or REMOVED, or when no
            // click handler is given, so callers must supply both to show it.
            if (friendStatus != null && friendStatus != FriendStatus.REMOVED && onFriendClick != null) {
                val label = friendButtonLabel(friendStatus)
                // Only NONE and INCOMING use the primary style; every other status shown gets the
                // secondary style.
                val isPrimary = friendStatus == FriendStatus.NONE || friendStatus == FriendStatus.INCOMING
                FriendActionButton(
                    label = label,
                    isPrimary = isPrimary,
                    onClick = onFriendClick,
                    enabled = true,
                    modifier = Modifier.padding(end = 8.dp),
                )
            }
            Icon(
                Icons.Filled.MoreHoriz, "More",
                Modifier.size(22.dp).pexoClickable { onAction(AppAction.PostMore, 0) },
                tint = PexoTextSecondary,
            )
        }
        content()
        PostSocialSection(postId, baseLikes, baseComments, baseShares)
    }
}
