/*
 * Renders a post's social area and its comments sheet in Compose. PostSocialSection reads per-post
 * reaction, comment, reply and share state from the view-model supplied through
 * LocalPexoAppViewModel, adds it to the base counts passed in, and routes taps to setReaction,
 * openComments and sharePost. CommentsScreen lists STARTER_COMMENTS followed by the given
 * comments, drawing each as a CommentThread of CommentBubble rows. It keeps the draft and the
 * reply target in remembered state, and sendComment hands them to onSend or onReply and then
 * clears both. rememberTapBounce gives the comment count and the Comment action their own press
 * animation, and ReactionPicker pops in inside a Popup.
 */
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
import androidx.compose.material.icons.outlined.ThumbUp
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
import com.evdanex.pexo.ui.theme.PexoBackground
import com.evdanex.pexo.ui.theme.PexoCardWhite
import com.evdanex.pexo.ui.theme.PexoTextSecondary
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.evdanex.pexo.ui.theme.PexoPrimary
import com.evdanex.pexo.ui.theme.PexoTextPrimary
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.border
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.animation.core.Spring
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch

// Provides the app view-model that owns reaction / comment state.
val LocalPexoAppViewModel =
    staticCompositionLocalOf<PexoAppViewModel> { error("PexoAppViewModel is not available") }

// Post social section: a summary row (stacked reaction emojis + like count,
// comment + share counts), a divider, then a full-width Like · Comment · Share
// action row. Like toggles a reaction picker; Comment opens the comment thread;
// Share opens the system share sheet.
@Composable
fun PostSocialSection(postId: String, baseLikes: Int, baseComments: Int, baseShares: Int, modifier: Modifier = Modifier) {
    // The composition local's default factory throws, so an ancestor must provide a
    // PexoAppViewModel before this section is composed.
    val postViewModel = LocalPexoAppViewModel.current
    val context = LocalContext.current
    // A null value means the user has not reacted to this post. The map is read again on each
    // recomposition, so the counts and the Like button follow it.
    val myReaction = postViewModel.postReactions[postId]
    // Adds exactly one for the user's own reaction of any kind. For example, baseLikes 41 with a
    // LOVE reaction gives 42.
    val likeCount = baseLikes + if (myReaction != null) 1 else 0
    // Keyed on postId, so the picker starts closed again when this section is reused for a
    // different post.
    var showReactionPicker by remember(postId) { mutableStateOf(false) }
    val realComments = postViewModel.postComments[postId].orEmpty()
    // Adds the post's own comments, then the replies under both starter and own comments; the
    // starter comments themselves are not counted. For example, baseComments 10, two own comments,
    // one reply on starter-mira and three on an own comment gives 10 + 2 + 4 = 16.
    val commentCount = baseComments + realComments.size + (STARTER_COMMENTS.map { it.id } + realComments.map { it.id }).sumOf { postViewModel.commentReplies[it].orEmpty().size }
    // A post with no entry in extraShares adds 0.
    val shareCount = baseShares + (postViewModel.extraShares[postId] ?: 0)
    // Its scale is applied to the comment-count text below through graphicsLayer.
    val commentBounce = rememberTapBounce()

    Column(modifier = modifier.fillMaxWidth().background(PexoCardWhite), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Summary: stacked reaction emojis + total count (left), comments + shares (right).
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                // The first bubble shows the user's reaction emoji, or a fixed default when there
                // is none. The second bubble is fixed and is pulled 6dp left so that the two
                // overlap.
                ReactionBubble(myReaction?.emoji ?: "\uD83D\uDC4D")
                ReactionBubble("\u2764\uFE0F", Modifier.offset(x = (-6).dp))
                // Only the like count goes through formatSocialCount; the comment and share counts
                // are shown unabbreviated.
                Text(text = formatSocialCount(likeCount), fontSize = 13.sp, color = PexoTextSecondary, modifier = Modifier.padding(start = 4.dp))
            }
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                // The bounce and openComments both start on the same tap, so the animation plays
                // while the comment thread opens.
                Text(text = "$commentCount Comments", fontSize = 13.sp, color = PexoTextSecondary, modifier = Modifier.graphicsLayer { scaleX = commentBounce.scale; scaleY = commentBounce.scale }.pexoClickable { commentBounce.play(); postViewModel.openComments(postId) })
                Text(text = "$shareCount Shares", fontSize = 13.sp, color = PexoTextSecondary, modifier = Modifier.padding(start = 12.dp))
            }
        }
        HorizontalDivider(color = PexoBackground, modifier = Modifier.padding(horizontal = 12.dp))
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 2.dp), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.Top) {
                // The label comes from the reaction, and the thumb icon is filled only for LIKE.
                // Any other reaction replaces the icon with its emoji. The colour always comes
                // from tint(). A tap only toggles the picker; the reaction itself is set from the
                // picker.
                SocialAction(label = myReaction?.label ?: "Like", icon = if (myReaction == PostReaction.LIKE) Icons.Filled.ThumbUp else Icons.Outlined.ThumbUp, active = myReaction != null, color = myReaction.tint(), emoji = myReaction?.takeIf { it != PostReaction.LIKE }?.emoji, onClick = { showReactionPicker = !showReactionPicker })
                SocialAction(label = "Comment", icon = Icons.AutoMirrored.Outlined.Comment, active = false, bounce = true, onClick = { postViewModel.openComments(postId) })
                // sharePost runs before the chooser opens, so the share count rises even if the
                // user then dismisses the chooser.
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
                // The popup sits 8dp right of and 58dp above the top of the action row, so the
                // picker floats over the summary row. Being focusable lets outside taps and Back
                // reach onDismissRequest, which closes it.
                Popup(alignment = Alignment.TopStart, offset = IntOffset(x = density.run { 8.dp.roundToPx() }, y = density.run { (-58).dp.roundToPx() }), onDismissRequest = { showReactionPicker = false }, properties = PopupProperties(focusable = true)) {
                    // Picking a reaction stores it and closes the picker in one step.
                    ReactionPicker(selected = myReaction, onPick = { postViewModel.setReaction(postId, it); showReactionPicker = false })
                }
            }
        }
    }
}

/** Seeded comments, always shown before the post's own; their reply threads count toward the comment total. */
private val STARTER_COMMENTS = listOf(
    PostComment("Mira Solberg", "Nice one!", "starter-mira"),
    PostComment("Jonas Frey", "Loved this", "starter-jonas"),
)

/**
 * Comments bottom sheet over a scrim: a header, the scrollable comment list, and an input
 * bar at the bottom. While replying, a banner above the bar shows the target and a cancel
 * control.
 */
@Composable
fun CommentsScreen(
    comments: List<PostComment>,
    repliesOf: (String) -> List<PostComment>,
    onClose: () -> Unit,
    onSend: (String) -> Unit,
    onReply: (String, String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Neither state is keyed, so the draft and the reply target survive recomposition only while
    // CommentsScreen stays in the composition.
    val draft = remember { mutableStateOf("") }
    val replyTo = remember { mutableStateOf<PostComment?>(null) }
    // Rebuilt on every recomposition, with the starter comments always first.
    val shown = STARTER_COMMENTS + comments
    val sheetShape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp)
    // Scrim that closes the sheet on tap, plus a panel covering the bottom 82% of the screen.
    Box(modifier = modifier.fillMaxSize()) {
        // The full-size scrim is drawn first, so the panel is drawn over it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.45f))
                .pexoClickable(onClick = onClose),
        )
        // imePadding moves the panel's content up by the keyboard's height, so the input bar stays
        // visible while typing.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .fillMaxHeight(0.82f)
                .clip(sheetShape)
                .background(PexoCardWhite)
                .imePadding(),
        ) {
            // Sheet handle.
            Box(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .align(Alignment.CenterHorizontally)
                    .size(42.dp, 4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(Color(0xFFD1D5DB)),
            )
            // Header: close button + title and visible comment count.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onClose) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "Back",
                        tint = PexoTextPrimary,
                    )
                }
                // The weight lets the title column take the remaining width beside the back
                // button.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "Comments",
                        color = PexoTextPrimary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // Counts only top-level entries, including the two starters, and no replies.
                    // It can therefore differ from the total shown in PostSocialSection.
                    Text(
                        text = "${shown.size} on this post",
                        color = PexoTextSecondary,
                        fontSize = 12.sp,
                    )
                }
            }
            // Scrollable thread list.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .background(PexoBackground),
            ) {
                // Keys come from comment ids and must be unique across the combined list, because
                // LazyColumn rejects duplicate keys. Keying also keeps each row's state with its
                // comment when comments are added. Reply on any comment of a thread targets the
                // thread's top comment and only stores it; nothing is sent until the send button
                // is pressed.
                items(
                    shown,
                    key = { it.id },
                ) { root ->
                    CommentThread(
                        comment = root,
                        replies = repliesOf(root.id),
                        onReply = { replyTo.value = root },
                    )
                }
                // Footer item placed after all the threads. It has no key of its own and is not
                // conditioned on the list's contents.
                item {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 48.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = "Be the first to comment on this post",
                            color = PexoTextSecondary,
                            fontSize = 13.sp,
                        )
                    }
                }
            }
            // Reply-target banner.
            replyTo.value?.let { target ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color(0xFFE7F3FF))
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Shows the thread's top author even when Reply was tapped on a nested reply,
                    // because the target is always the thread's root.
                    Text(
                        text = "Replying to ${target.author}",
                        modifier = Modifier.weight(1f),
                        color = PexoPrimary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    // Cancel clears only the reply target and leaves the draft as typed, so the
                    // next send posts it as a top-level comment.
                    Text(
                        text = "Cancel",
                        modifier = Modifier.pexoClickable { replyTo.value = null },
                        color = PexoTextSecondary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
            // Fixed input bar at the bottom.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(PexoCardWhite)
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The draft lives in the remembered draft state, so it persists across
                // recomposition. The placeholder switches text when a reply target is set.
                OutlinedTextField(
                    value = draft.value,
                    onValueChange = { draft.value = it },
                    modifier = Modifier.weight(1f),
                    placeholder = { Text(if (replyTo.value == null) "Write a comment" else "Write a reply") },
                    singleLine = true,
                    shape = RoundedCornerShape(24.dp),
                )
                // With no reply target the draft goes to onSend as a top-level comment. Otherwise
                // it goes to onReply with the target's id; see sendComment.
                IconButton(onClick = { sendComment(onSend, onReply, draft, replyTo) }) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.Send,
                        contentDescription = "Send",
                        tint = PexoPrimary,
                    )
                }
            }
        }
    }
}

// Sends the draft as a new comment, or as a reply when a reply target is set, then clears both.
private fun sendComment(
    onSend: (String) -> Unit,
    onReply: (String, String) -> Unit,
    draftState: MutableState<String>,
    replyToState: MutableState<PostComment?>
) {
    // Property delegation over the caller's MutableState makes the assignments below write back
    // into CommentsScreen's state.
    var commentDraft by draftState
    var replyTarget by replyToState
    // An empty or whitespace-only draft sends nothing and keeps the reply target. A non-blank
    // draft is passed on untrimmed.
    if (commentDraft.isBlank()) return
    // The local copy allows a smart cast, since a delegated var cannot be smart-cast after the
    // null check.
    val target = replyTarget
    if (target == null) {
        onSend(commentDraft)
    } else {
        onReply(target.id, commentDraft)
    }
    // Both states are cleared only after the callback returns, so if the callback throws the draft
    // and the target stay as they were.
    commentDraft = ""
    replyTarget = null
}

/**
 * Draws the top comment, then its replies indented by 36dp to line up with the text past the
 * avatar. Every bubble in the thread gets the same onReply, so replying anywhere targets the root.
 */
@Composable
private fun CommentThread(comment: PostComment, replies: List<PostComment>, onReply: () -> Unit) {
    Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        CommentBubble(comment, onReply)
        replies.forEach { reply ->
            CommentBubble(
                comment = reply,
                onReply = onReply,
                modifier = Modifier.padding(start = 36.dp, top = 8.dp)
            )
        }
    }
}

// Draws one comment bubble: an avatar with the author's initial,
// the author's name and text, and a reply action.
@Composable
private fun CommentBubble(
    comment: PostComment,
    onReply: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Ownership is decided only by the author string being exactly "You". Own comments get the
    // primary avatar colour and the light-blue bubble.
    val mine = comment.author == "You"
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
                    if (mine) PexoPrimary else Color(0xFF7C3AED),
                ),
            contentAlignment = Alignment.Center,
        ) {
            // first() throws NoSuchElementException on an empty author, so every comment shown
            // needs a non-empty author.
            Text(
                text = comment.author.first().toString(),
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        Column(
            modifier = Modifier.padding(start = 10.dp),
        ) {
            // Bubble holding the author's name and the comment text.
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .background(
                        if (mine) Color(0xFFE7F3FF) else PexoCardWhite,
                    )
                    .padding(horizontal = 12.dp, vertical = 8.dp),
            ) {
                Text(
                    text = comment.author,
                    color = PexoTextPrimary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = comment.text,
                    color = PexoTextPrimary,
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
                color = PexoPrimary,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

// Draws one social action: an icon or emoji with a label, which may bounce when tapped.
@Composable
private fun SocialAction(
    label: String,
    icon: ImageVector,
    active: Boolean,
    onClick: () -> Unit,
    bounce: Boolean = false,
    emoji: String? = null,
    color: Color? = null
) {
    // An explicit colour wins; otherwise the brand colour when active.
    val tint = color ?: if (active) PexoPrimary else PexoTextSecondary
    // Each action remembers its own bounce, even when bounce is false; in that case the scale is
    // ignored and no animation plays.
    val tap = rememberTapBounce()
    // graphicsLayer scales only the drawing, not the layout, so a bouncing action never shifts its
    // neighbours.
    Row(
        modifier = Modifier
            .graphicsLayer { val s = if (bounce) tap.scale else 1f; scaleX = s; scaleY = s }
            .pexoClickable { if (bounce) tap.play(); onClick() }
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When an emoji is given it replaces the icon; the label below is still tinted.
        if (emoji != null) {
            Text(emoji, fontSize = 18.sp)
        } else {
            Icon(
                imageVector = icon, contentDescription = label,
                modifier = Modifier.size(20.dp), tint = tint
            )
        }
        Text(label, modifier = Modifier.padding(start = 6.dp), color = tint, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
}

// This part of the file holds the reaction picker: a row of emoji buttons, with the
// chosen one enlarged and highlighted, that plays a short pop animation when shown.
@Composable
private fun ReactionPicker(selected: PostReaction?, onPick: (PostReaction) -> Unit) {
    // Starts at 72% size and springs to full size. LaunchedEffect(Unit) runs once per entry into
    // the composition, so the pop plays each time the picker opens.
    val pop = remember { Animatable(0.72f) }
    LaunchedEffect(Unit) {
        pop.animateTo(1f, spring(dampingRatio = 0.55f, stiffness = 480f))
    }
    Row(
        modifier =
            Modifier
                .graphicsLayer { scaleX = pop.value; scaleY = pop.value }
                .clip(RoundedCornerShape(28.dp))
                .background(PexoCardWhite)
                .border(1.dp, Color(0xFFE5E7EB), RoundedCornerShape(28.dp))
                .padding(horizontal = 6.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Offers every reaction in the enum's declaration order. The selected one is drawn 4sp
        // larger on a filled circle.
        PostReaction.entries.forEach { reaction ->
            Text(
                text = reaction.emoji,
                fontSize = if (reaction == selected) 26.sp else 22.sp,
                modifier =
                    Modifier
                        .clip(CircleShape)
                        .background(if (reaction == selected) PexoBackground else Color.Transparent)
                        .pexoClickable(onClick = { onPick(reaction) })
                        .padding(horizontal = 6.dp, vertical = 4.dp),
            )
        }
    }
}

/**
 * Never returns null, so the Like action always takes its colour from here rather than from
 * SocialAction's active fallback. The when covers null and each entry with no else branch. HAHA,
 * WOW and SAD share one colour.
 */
private fun PostReaction?.tint(): Color = when (this) {
    null -> PexoTextSecondary
    PostReaction.LIKE -> PexoPrimary
    PostReaction.LOVE -> Color(0xFFE11D48)
    PostReaction.HAHA, PostReaction.WOW, PostReaction.SAD -> Color(0xFFE6A700)
    PostReaction.ANGRY -> Color(0xFFEA580C)
}

/**
 * A small circle whose border is the card colour, which keeps the overlapping bubbles visually
 * apart.
 */
@Composable
private fun ReactionBubble(emoji: String, modifier: Modifier = Modifier) = Box(
    modifier = modifier
        .size(18.dp)
        .clip(CircleShape)
        .background(PexoBackground)
        .border(1.dp, PexoCardWhite, CircleShape),
    contentAlignment = Alignment.Center,
) { Text(emoji, fontSize = 10.sp) }

// Current scale plus a trigger that plays a short press-bounce animation.
@Composable
private fun rememberTapBounce(): TapBounce {
    // The scope belongs to this composition, so a running bounce is cancelled when the caller
    // leaves the composition.
    val scale = remember { Animatable(1f) }
    val scope = rememberCoroutineScope()
    // Remembered so that callers receive the same lambda across recompositions. Each tap launches
    // a new coroutine, and Animatable cancels any bounce still running, so rapid taps restart the
    // bounce from 0.9.
    val trigger = remember(scope, scale) {
        {
            scope.launch {
                // The sequence is to snap down to 90%, spring up past full size to 108%, then
                // settle at 100% without bounce.
                scale.snapTo(0.9f)
                scale.animateTo(
                    targetValue = 1.08f,
                    animationSpec = spring(
                        dampingRatio = Spring.DampingRatioLowBouncy,
                        stiffness = 900f,
                    ),
                )
                scale.animateTo(
                    targetValue = 1f,
                    animationSpec = spring(
                        dampingRatio = Spring.DampingRatioNoBouncy,
                        stiffness = 1200f,
                    ),
                )
            }
            // Makes the lambda return Unit instead of the Job that launch produces.
            Unit
        }
    }
    // Reading scale.value here during composition makes the caller recompose on each animation
    // frame, which lets the new scale reach graphicsLayer.
    return TapBounce(scale.value, trigger)
}

/**
 * Counts below 1000, negatives included, are shown as they are. Larger counts become thousands
 * with one decimal, and a trailing zero and separator are trimmed. For example, 1500 becomes
 * "1.5K", 2000 goes "2.0" to "2K", and 1049 rounds to "1.0" and shows "1K". Formatting uses the
 * default locale, so the separator may be a comma, which is why ',' is trimmed too.
 */
private fun formatSocialCount(count: Int): String = when {
    count < 1000 -> count.toString()
    else -> "${"%.1f".format(count / 1000.0).trimEnd('0').trimEnd('.', ',')}K"
}
