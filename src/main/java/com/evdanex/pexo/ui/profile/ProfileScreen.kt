/*
 * Shows the signed-in user's profile as one lazy list. It starts with a header card read from
 * viewModel.profile and the view model's counts, then a two-tab row, then either the user's posts
 * or the non-blank about fields. Nothing here edits the profile directly: the photo, story and
 * edit buttons send AppActions with 0 through onAction, and follow goes through the separate
 * onToggleFollow callback. The only local state is the chosen tab.
 */
package com.evdanex.pexo.ui.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GridOn
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MonetizationOn
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.ui.app.AppAction
import com.evdanex.pexo.ui.app.PexoAppViewModel
import com.evdanex.pexo.ui.app.formatPekoCoins
import com.evdanex.pexo.ui.components.pexoClickable
import com.evdanex.pexo.ui.home.UserMadePost
import com.evdanex.pexo.ui.story.rememberStoryBitmap
import com.evdanex.pexo.ui.theme.PekoCoinsLabel
import com.evdanex.pexo.ui.theme.PexoBackground
import com.evdanex.pexo.ui.theme.PexoCardWhite
import com.evdanex.pexo.ui.theme.PexoCoinGold
import com.evdanex.pexo.ui.theme.PexoPrimary
import com.evdanex.pexo.ui.theme.PexoTextPrimary
import com.evdanex.pexo.ui.theme.PexoTextSecondary

/**
 * Order matters: index 0 is treated as Posts further down, and any other index as About.
 */
private val profileTabs = listOf(ProfileTab("Posts", Icons.Filled.GridOn), ProfileTab("About", Icons.Filled.Info))

/** The Profile tab: photo, name, handle, bio, stats, the profile buttons, then Posts or About. */
@Composable
fun ProfileScreen(
    viewModel: PexoAppViewModel,
    onAction: (AppAction, Int) -> Unit,
    onToggleFollow: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val profile = viewModel.profile
    // When this yields null, the avatar falls back to the initials of profile.name.
    val photo = rememberStoryBitmap(profile.photoPath, 512)
    // rememberSaveable keeps the chosen tab across configuration changes; it starts on Posts.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    // Rebuilt on every pass from live counts. Only the coin stat sets showCoinIcon, so only it
    // gets the gold icon, and its value goes through formatPekoCoins while the others use plain
    // toString.
    val stats = listOf(
        ProfileStatItem(viewModel.userPosts.size.toString(), "Posts"),
        ProfileStatItem(viewModel.friendCount.toString(), "Friends"),
        ProfileStatItem(formatPekoCoins(viewModel.pekoCoins), PekoCoinsLabel, showCoinIcon = true),
    )
    LazyColumn(modifier.fillMaxSize().background(PexoBackground)) {
        item {
            Column(Modifier.fillMaxWidth().background(PexoCardWhite).padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                // BottomEnd alignment places the camera badge over the lower right of the 96 dp
                // avatar; tapping the badge sends ChangePhoto.
                Box(contentAlignment = Alignment.BottomEnd) {
                    Box(Modifier.size(96.dp).clip(CircleShape).background(PexoPrimary), contentAlignment = Alignment.Center) {
                        if (photo != null) {
                            Image(photo, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                        } else {
                            Text(profileInitials(profile.name), color = Color.White, fontSize = 32.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                    Icon(
                        Icons.Filled.PhotoCamera, "Change photo",
                        Modifier.size(32.dp).clip(CircleShape).background(PexoBackground)
                            .pexoClickable { onAction(AppAction.ChangePhoto, 0) }.padding(6.dp),
                        tint = PexoTextPrimary,
                    )
                }
                Text(profile.name, Modifier.padding(top = 8.dp), color = PexoTextPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                Text("@${profile.handle}", color = PexoTextSecondary, fontSize = 14.sp)
                // A blank bio adds no line, so the stats row moves up.
                if (profile.bio.isNotBlank()) Text(profile.bio, Modifier.padding(top = 6.dp), color = PexoTextPrimary, fontSize = 15.sp)
                Row(Modifier.fillMaxWidth().padding(vertical = 12.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
                    stats.forEach { stat ->
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                if (stat.showCoinIcon) Icon(Icons.Filled.MonetizationOn, null, Modifier.size(18.dp), tint = PexoCoinGold)
                                Text(stat.value, color = PexoTextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                            }
                            Text(stat.label, color = PexoTextSecondary, fontSize = 13.sp)
                        }
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(onClick = { onAction(AppAction.AddToStory, 0) }) { Text("Add to Story") }
                    OutlinedButton(onClick = { onAction(AppAction.EditProfile, 0) }) { Text("Edit Profile") }
                }
                // The label only mirrors profile.following; it changes once the view model updates
                // the profile after onToggleFollow.
                OutlinedButton(onClick = onToggleFollow, Modifier.padding(top = 8.dp)) { Text(if (profile.following) "Following" else "Follow") }
            }
        }
        item {
            TabRow(selectedTabIndex = tab) {
                profileTabs.forEachIndexed { i, t ->
                    Tab(selected = i == tab, onClick = { tab = i }, text = { Text(t.label) }, icon = { Icon(t.icon, null) })
                }
            }
        }
        if (tab == 0) {
            // An empty list adds a placeholder item, and items() then adds nothing, so both lines
            // can run without an else.
            if (viewModel.userPosts.isEmpty()) item { Text("No posts yet", Modifier.padding(16.dp), color = PexoTextSecondary) }
            // Post ids are the lazy keys, so they must be unique within userPosts; a duplicate key
            // makes the lazy list throw.
            items(viewModel.userPosts, key = { it.id }) { post -> UserMadePost(post = post, onAction = onAction) }
        } else {
            item {
                Column(Modifier.fillMaxWidth().background(PexoCardWhite).padding(16.dp)) {
                    // Blank fields are dropped in the order about, location, link. With only
                    // location and link set the card shows two lines; with all three blank it is
                    // an empty card.
                    listOf(profile.about, profile.location, profile.link).filter { it.isNotBlank() }.forEach {
                        Text(it, Modifier.padding(vertical = 4.dp), color = PexoTextPrimary, fontSize = 15.sp)
                    }
                }
            }
        }
    }
}
