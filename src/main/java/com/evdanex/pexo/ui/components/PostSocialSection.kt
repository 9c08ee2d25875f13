package com.evdanex.pexo.ui.components

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Comment
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.evdanex.pexo.ui.app.PexoAppViewModel
import com.evdanex.pexo.ui.app.PostComment
import com.evdanex.pexo.ui.app.PostReaction
import com.evdanex.pexo.ui.theme.pexoBackground
import com.evdanex.pexo.ui.theme.pexoCardWhite
import com.evdanex.pexo.ui.theme.pexoTextSecondary

// Provides the app view-model that owns reaction / comment state.
val LocalPexoAppViewModel =
    staticCompositionLocalOf<PexoAppViewModel> { error("PexoAppViewModel is not available") }

// Starter comments; their reply threads count toward the comment total.
private val starterComments = listOf(
    PostComment("Sam Carter", "Nice one!", "starter-sam"),
    PostComment("Lee Parker", "Loved this", "starter-lee"),
)

// Post social section: a summary row (stacked reaction emojis + like count,
// comment + share counts), a divider, then a full-width Like · Comment · Share
// action row. Like toggles a reaction picker; Comment opens the comment thread;
// Share opens the system share sheet.
@Composable
fun PostSocialSection(postId: String, baseLikes: Int, baseComments: Int, baseShares: Int, modifier: Modifier = Modifier) {
    val postViewModel = LocalPexoAppViewModel.current
    val context = LocalContext.current
    val myReaction = postViewModel.postReactions[postId]
    // Any reaction, not just LIKE, adds exactly one to the count. For example, baseLikes 41 with a
    // reaction set shows 42.
    val likeCount = baseLikes + if (myReaction != null) 1 else 0
    // Keyed on postId so an open picker is reset when the section is reused for another post.
    var showReactionPicker by remember(postId) { mutableStateOf(false) }
    val realComments = postViewModel.postComments[postId].orEmpty()
    // Replies are summed across the starter comments and the user's real comments, but the starter
    // comments themselves are not counted. For example, with baseComments 10, one real comment,
    // two replies under "starter-sam" and one under the real comment, the total is 10 + 1 + 3 =
    // 14.
    val commentCount = baseComments + realComments.size + (starterComments.map { it.id } + realComments.map { it.id }).sumOf { postViewModel.commentReplies[it].orEmpty().size }
    // A post with no entry in extraShares adds 0.
    val shareCount = baseShares + (postViewModel.extraShares[postId] ?: 0)
    val commentBounce = rememberTapBounce()

    Column(modifier = modifier.fillMaxWidth().background(pexoCardWhite), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Summary: stacked reaction emojis + total count (left), comments + shares (right).
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                ReactionBubble(myReaction?.emoji ?: "\uD83D\uDC4D")
                // The negative offset overlaps this bubble onto the first.
                ReactionBubble("\u2764\uFE0F", Modifier.offset(x = (-6).dp))
                Text(text = formatSocialCount(likeCount), fontSize = 13.sp, color = pexoTextSecondary, modifier = Modifier.padding(start = 4.dp))
            }
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                Text(text = "$commentCount Comments", fontSize = 13.sp, color = pexoTextSecondary, modifier = Modifier.graphicsLayer { scaleX = commentBounce.scale; scaleY = commentBounce.scale }.pexoClickable { commentBounce.play(); postViewModel.openComments(postId) })
                Text(text = "$shareCount Shares", fontSize = 13.sp, color = pexoTextSecondary, modifier = Modifier.padding(start = 12.dp))
            }
        }
        HorizontalDivider(color = pexoBackground, modifier = Modifier.padding(horizontal = 12.dp))
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 2.dp), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.Top) {
                // The filled thumb icon is used only for LIKE. Other reactions pass their emoji
                // instead. A tap toggles the picker rather than setting a reaction directly.
                SocialAction(label = myReaction?.label ?: "Like", icon = if (myReaction == PostReaction.LIKE) Icons.Filled.ThumbUp else Icons.Outlined.ThumbUp, active = myReaction != null, color = myReaction.tint(), emoji = myReaction?.takeIf { it != PostReaction.LIKE }?.emoji, onClick = { showReactionPicker = !showReactionPicker })
                SocialAction(label = "Comment", icon = Icons.AutoMirrored.Outlined.Comment, active = false, bounce = true, onClick = { postViewModel.openComments(postId) })
                // sharePost is called before the chooser opens, so it runs even if the share sheet
                // is then cancelled.
                SocialAction(label = "Share", icon = Icons.Outlined.Share, active = false, onClick = {
                    postViewModel.sharePost(postId)
                    // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                    val sendIntent = Intent(Intent.ACTION_SEND).apply { type = "text/plain"; putExtra(Intent.EXTRA_TEXT, "See this on Pexo") }
                    val chooser = Intent.createChooser(sendIntent, "Share")
                    if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(chooser)
                })
            }
            // Reaction picker shown in a Popup so it overlays (and overflows) the row.
            if (showReactionPicker) {
                val density = LocalDensity.current
                // IntOffset is in pixels, so the dp values are converted with the current density.
                // The negative y lifts the picker about 58dp above the action row. The popup is
                // focusable so a back press can dismiss it through onDismissRequest.
                Popup(alignment = Alignment.TopStart, offset = IntOffset(x = density.run { 8.dp.roundToPx() }, y = density.run { (-58).dp.roundToPx() }), onDismissRequest = { showReactionPicker = false }, properties = PopupProperties(focusable = true)) {
                    // Picking a reaction also closes the picker.
                    ReactionPicker(selected = myReaction, onPick = { postViewModel.setReaction(postId, it); showReactionPicker = false })
                }
            }
        }
    }
}
