/*
 * Builds the Feed tab as one LazyColumn: a header with the post prompt and media buttons, a tab
 * row, then a card for each post. The user's own posts from the shared view model become FeedPost
 * values placed ahead of the fixed demo posts, and the chosen tab then keeps, orders or filters
 * that list. Taps on the prompt, the media buttons and the More icon go out through onAction with
 * 0 as the number, while friend buttons call the view model directly.
 */
package com.evdanex.pexo.ui.feed

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.data.local.userPostTimeAgo
import com.evdanex.pexo.ui.app.AppAction
import com.evdanex.pexo.ui.components.LocalPexoAppViewModel
import com.evdanex.pexo.ui.components.PostSocialSection
import com.evdanex.pexo.ui.components.pexoClickable
import com.evdanex.pexo.ui.friends.FriendActionButton
import com.evdanex.pexo.ui.friends.FriendStatus
import com.evdanex.pexo.ui.friends.friendButtonLabel
import com.evdanex.pexo.ui.profile.profileInitials
import com.evdanex.pexo.ui.story.rememberStoryBitmap
import com.evdanex.pexo.ui.theme.PexoBackground
import com.evdanex.pexo.ui.theme.PexoCardWhite
import com.evdanex.pexo.ui.theme.PexoPrimary
import com.evdanex.pexo.ui.theme.PexoQuiz
import com.evdanex.pexo.ui.theme.PexoTextPrimary
import com.evdanex.pexo.ui.theme.PexoTextSecondary

/** Demo posts shown after the user's own posts; friendId names a person in friendPeople. */
private val demoFeedPosts = listOf(
    FeedPost("feed-pexo", "Pexo Official", true, "1h", "🎉", PexoPrimary, "Tonight's live draw starts at 08:30 PM. Good luck!", 2400, 310, 95, FeedMedia.Promo("Live Lottery Tonight", "Win a bike, a TV or a phone")),
    FeedPost("feed-gaming", "Gaming Master", false, "2h", "🎮", PexoQuiz, "New high score, who can beat it?", 1320, 84, 20, FeedMedia.Gaming("Top score: 12,450"), friendId = "gaming"),
    FeedPost("feed-dara", "Dara Quill", false, "4h", "🌿", Color(0xFF059669), "Weekend hike with friends. 🏞️", 640, 37, 8, null, friendId = "dara"),
    FeedPost("feed-elin", "Elin Marsh", false, "7h", "🎨", Color(0xFFEC4899), "Finished my first watercolour today.", 410, 19, 3, null, friendId = "elin"),
)

/**
 * The Feed tab: media buttons for a new post, the For You / Trending / Following tabs, then the
 * user's posts and the demo posts. Trending orders by likes; Following keeps friends' posts.
 */
@Composable
fun FeedScreen(onAction: (AppAction, Int) -> Unit, modifier: Modifier = Modifier) {
    // The view model comes from a composition local, so this screen must sit under a provider of
    // LocalPexoAppViewModel.
    val vm = LocalPexoAppViewModel.current
    // rememberSaveable keeps the chosen tab across activity recreation such as rotation; an enum
    // value can be saved in the state bundle.
    var tab by rememberSaveable { mutableStateOf(FeedTab.ForYou) }
    // Own posts take the profile name, or "You" when it is blank, use the name's initials as the
    // avatar, have zero counts and no media, and pass their image path through for the card's
    // photo.
    val mine = vm.userPosts.map {
        FeedPost(it.id, vm.profile.name.ifBlank { "You" }, false, userPostTimeAgo(it.createdAt), profileInitials(vm.profile.name), PexoPrimary, it.text, 0, 0, 0, null, it.imagePath)
    }
    // Trending sorts stably by likeCount, so own posts at 0 likes fall to the end in their
    // original order (2400, 1320, 640, 410, then own posts). Following shows only demo posts whose
    // friendId has the status FRIENDS, never the user's own posts.
    val posts = when (tab) {
        FeedTab.ForYou -> mine + demoFeedPosts
        FeedTab.Trending -> (mine + demoFeedPosts).sortedByDescending { it.likeCount }
        FeedTab.Following -> demoFeedPosts.filter { it.friendId != null && vm.friendStatus(it.friendId) == FriendStatus.FRIENDS }
    }
    LazyColumn(modifier.fillMaxSize().background(PexoBackground), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            Column(Modifier.fillMaxWidth().background(PexoCardWhite).padding(12.dp)) {
                Text("Feed", color = PexoTextPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                Text(
                    "What's on your mind?",
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp).clip(RoundedCornerShape(20.dp))
                        .background(PexoBackground).pexoClickable { onAction(AppAction.CreatePost, 0) }.padding(12.dp),
                    color = PexoTextSecondary,
                )
                // Each media button sends its own action with 0.
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    listOf(
                        "Photo" to AppAction.FeedPhoto, "Reel" to AppAction.FeedReel,
                        "Poll" to AppAction.FeedPoll, "Quiz" to AppAction.FeedQuiz,
                    ).forEach { (label, action) -> TextButton(onClick = { onAction(action, 0) }) { Text(label) } }
                }
            }
        }
        item {
            // The selected index is the enum ordinal, and the tabs are drawn from entries in
            // declaration order, so the highlight always matches the tab that was tapped.
            TabRow(selectedTabIndex = tab.ordinal) {
                FeedTab.entries.forEach { t -> Tab(selected = t == tab, onClick = { tab = t }, text = { Text(t.label) }) }
            }
        }
        // Posts are keyed by id, so ids must be unique across own and demo posts; LazyColumn
        // throws when a key is used twice.
        items(posts, key = { it.id }) { post -> FeedPostCard(post, onAction) }
    }
}

/**
 * Draws one post card: a round avatar with the post's emoji or initials on its colour, the author
 * with an optional verified badge, the time, an optional friend button and the More icon, then the
 * text, photo, media banner and social row.
 */
@Composable
private fun FeedPostCard(post: FeedPost, onAction: (AppAction, Int) -> Unit) {
    val vm = LocalPexoAppViewModel.current
    // The photo is drawn only when this returns a bitmap.
    val photo = rememberStoryBitmap(post.imagePath, 1080)
    Column(Modifier.fillMaxWidth().background(PexoCardWhite)) {
        Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(40.dp).clip(CircleShape).background(post.avatarBg), contentAlignment = Alignment.Center) {
                Text(post.avatarEmoji, color = Color.White, fontSize = 16.sp)
            }
            Column(Modifier.padding(start = 10.dp).weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(post.author, color = PexoTextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    if (post.verified) Icon(Icons.Filled.Verified, null, Modifier.padding(start = 4.dp).size(16.dp), tint = PexoPrimary)
                }
                Text(post.timeAgo, color = PexoTextSecondary, fontSize = 12.sp)
            }
            // Only posts tied to a friend get a button. REMOVED hides it; the button is filled for
            // NONE and INCOMING and unfilled for the other statuses.
            post.friendId?.let { id ->
                val status = vm.friendStatus(id)
                if (status != FriendStatus.REMOVED) {
                    FriendActionButton(
                        label = friendButtonLabel(status),
                        filled = status == FriendStatus.NONE || status == FriendStatus.INCOMING,
                        onClick = { vm.onPostFriendClick(id) },
                        modifier = Modifier.padding(end = 8.dp),
                    )
                }
            }
            // More sends PostMore with 0; the post's id is not passed along.
            Icon(Icons.Filled.MoreHoriz, "More", Modifier.size(22.dp).pexoClickable { onAction(AppAction.PostMore, 0) }, tint = PexoTextSecondary)
        }
        // Posts with only a photo skip the text line.
        if (post.content.isNotBlank()) {
            Text(post.content, Modifier.padding(horizontal = 12.dp), color = PexoTextPrimary, fontSize = 15.sp)
        }
        // Cropped to fill the full width at a fixed 240dp height.
        photo?.let { Image(it, null, Modifier.fillMaxWidth().padding(top = 8.dp).height(240.dp), contentScale = ContentScale.Crop) }
        // The banner gradient runs from the post's avatar colour to the primary colour.
        post.media?.let { media ->
            Column(
                Modifier.fillMaxWidth().padding(12.dp).clip(RoundedCornerShape(14.dp))
                    .background(Brush.linearGradient(listOf(post.avatarBg, PexoPrimary))).padding(20.dp),
            ) {
                // Promo shows a title and a subtitle; Gaming shows a single caption.
                when (media) {
                    is FeedMedia.Promo -> {
                        Text(media.title, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        Text(media.subtitle, color = Color.White, fontSize = 14.sp)
                    }
                    is FeedMedia.Gaming -> Text(media.caption, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
        // Counts come from the post, so own posts show 0 for likes, comments and shares.
        PostSocialSection(post.id, post.likeCount, post.commentCount, post.shareCount)
    }
}
