package com.evdanex.pexo.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.ui.app.PostComment
import com.evdanex.pexo.ui.theme.pexoCardWhite
import com.evdanex.pexo.ui.theme.pexoPrimary
import com.evdanex.pexo.ui.theme.pexoTextPrimary

// Draws one comment bubble: an avatar with the author's initial,
// the author's name and text, and a reply action.
@Composable
private fun CommentBubble(
    comment: PostComment,
    onReply: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A comment counts as the user's own only when the author is exactly "You", case included.
    // This one flag picks both the avatar colour and the bubble colour.
    val mine = comment.author == "You"
    // Top alignment keeps the avatar level with the author's name when the comment text wraps onto
    // several lines.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Avatar — the author's initial in a primary (own) or tinted (other) circle.
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(CircleShape)
                .background(
                    if (mine) pexoPrimary else Color(0xFF7C3AED),
                ),
            contentAlignment = Alignment.Center,
        ) {
            // first() throws on an empty string, so every comment needs a non-empty author. Only
            // that single character is shown, in white, whatever the avatar colour.
            Text(
                text = comment.author.first().toString(),
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        // The 10.dp start gap separates the bubble from the 36.dp avatar. The Reply link adds 8.dp
        // more, so it sits 18.dp from the avatar.
        Column(
            modifier = Modifier.padding(start = 10.dp),
        ) {
            // Bubble holding the author's name and the comment text.
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .background(
                        if (mine) Color(0xFFE7F3FF) else pexoCardWhite,
                    )
                    .padding(horizontal = 12.dp, vertical = 8.dp),
            ) {
                Text(
                    text = comment.author,
                    color = pexoTextPrimary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = comment.text,
                    color = pexoTextPrimary,
                    fontSize = 14.sp,
                    modifier = Modifier.padding(top = 2.dp),
                )
            }
            // Reply action.
            Text(
                text = "Reply",
                modifier = Modifier
                    .padding(start = 8.dp, top = 4.dp)
                    .pexoClickable(onClick = onReply),
                color = pexoPrimary,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
