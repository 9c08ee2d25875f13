package com.evdanex.pexo.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.outlined.EmojiEmotions
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.Videocam as OutlinedVideocam
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.ui.app.AppAction
import com.evdanex.pexo.ui.theme.PexoCardWhite
import com.evdanex.pexo.ui.theme.PexoPrimary

private val FeedDivider = Color(0xFFE4E6EB)
private val ComposerHint = Color(0xFF65676B)

// Post composer card: avatar, prompt field and a row of quick action buttons.
@Composable
private fun CreatePostSection(onCreatePost: () -> Unit, onOpenReels: () -> Unit, onAction: (AppAction, Int?) -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(PexoCardWhite)
            .padding(top = 12.dp, bottom = 10.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ProfileAvatar(size = 40.dp)
            Row(
                modifier = Modifier
                    .padding(start = 10.dp)
                    .weight(1f)
                    .clip(RoundedCornerShape(24.dp))
                    .background(Color(0xFFF0F2F5))
                    .clickable(onClick = onCreatePost)
                    .padding(horizontal = 14.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight pushes the media icon to the far end of the field.
                Text(
                    "What's on your mind?",
                    color = ComposerHint,
                    modifier = Modifier.weight(1f),
                    fontSize = 15.sp
                )
                // Has no click handler of its own, so a tap on it opens the composer through the
                // parent row.
                Icon(
                    imageVector = Icons.Outlined.Image,
                    contentDescription = "Add media",
                    tint = PexoPrimary,
                    modifier = Modifier.size(20.dp)
                )
            }
        }
        HorizontalDivider(
            color = FeedDivider,
            modifier = Modifier.padding(top = 14.dp, bottom = 6.dp)
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // Every quick button passes 0 as the second argument, never null.
            ComposerQuickButton("Live", Icons.Filled.Videocam, Color(0xFFE41E3F)) {
                onAction(AppAction.LiveVideo, 0)
            }
            ComposerQuickButton("Photo", Icons.Outlined.Image, Color(0xFF45BD62)) {
                onAction(AppAction.ChoosePhoto, 0)
            }
            ComposerQuickButton("Video", Icons.Outlined.OutlinedVideocam, Color(0xFF8B5CF6)) {
                // Reports the action first, then navigates, so the action is recorded even if
                // opening reels changes the screen.
                onAction(AppAction.OpenReels, 0)
                onOpenReels()
            }
            ComposerQuickButton("Feeling", Icons.Outlined.EmojiEmotions, Color(0xFFF7B928)) {
                onAction(AppAction.Feeling, 0)
            }
        }
    }
    // Outside the Column, so this divider is laid out by the caller below the card, not inside its
    // white background.
    HorizontalDivider(color = FeedDivider)
}
