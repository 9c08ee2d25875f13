/*
 * Builds the in-app admin screen as a Compose layout that reads every value from PexoAppViewModel
 * and sends every change back through that view model's methods. No data is kept here except the
 * draft receive number being typed. A fixed header sits above a scrolling column of stat tiles and
 * titled cards for users, reels videos, posts, stories, coins, the receive number, pending payment
 * proofs and the buttons switch. Private helpers draw the tiles, cards, list rows, chips and
 * screenshot previews. Each card re-reads view model state on recomposition, so lists and counts
 * change once the view model's state changes.
 */
package com.evdanex.pexo.ui.admin

import android.graphics.BitmapFactory
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.data.local.ReceiveRequestStore
import com.evdanex.pexo.data.local.StarterVideoStore
import com.evdanex.pexo.data.local.userPostTimeAgo
import com.evdanex.pexo.ui.app.PexoAppViewModel
import com.evdanex.pexo.ui.app.formatPekoCoins
import com.evdanex.pexo.ui.components.pexoClickable
import com.evdanex.pexo.ui.friends.friendPeople
import com.evdanex.pexo.ui.friends.FriendStatus
import com.evdanex.pexo.ui.theme.PexoBackground
import com.evdanex.pexo.ui.theme.PexoCardWhite
import com.evdanex.pexo.ui.theme.PexoPrimary
import com.evdanex.pexo.ui.theme.PexoTextPrimary
import com.evdanex.pexo.ui.theme.PexoTextSecondary

/**
 * Shows the full admin panel. onBack is wired to the header arrow and onOpenServerAdmin to the
 * server settings link at the bottom. The panel itself never navigates.
 */
@Composable
fun AppAdminPanel(
    viewModel: PexoAppViewModel,
    onBack: () -> Unit,
    onOpenServerAdmin: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // GetContent passes a null uri when the picker is closed without a choice, so only a real pick
    // is handed to addStarterVideo.
    val pickVideo = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent(),
    ) { uri ->
        if (uri != null) viewModel.addStarterVideo(uri)
    }
    // Blank entries are dropped so that the count, the 1-based numbering and the upload limit
    // check only see filled paths. This is recomputed on every recomposition.
    val uploaded = viewModel.starterVideos.filter { it.isNotBlank() }
    // Counts only the people in friendPeople whose status is FRIENDS. For example, four people
    // where one is FRIENDS and the rest have other statuses gives 1.
    val friendCount = friendPeople.count { viewModel.friendStatus(it.id) == FriendStatus.FRIENDS }

    // Reload the user list whenever the panel opens so new signups show here.
    LaunchedEffect(Unit) { viewModel.loadRegisteredUsers() }

    // The header is outside the scrolling column, so the back arrow stays in place while the cards
    // scroll beneath it.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(PexoBackground),
    ) {
        // Header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(PexoCardWhite)
                .padding(horizontal = 8.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = PexoTextPrimary)
            }
            Column {
                Text("Admin Panel", color = PexoTextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Text("Manage this app", color = PexoTextSecondary, fontSize = 12.sp)
            }
        }
        // Thin light-grey line that separates the fixed header from the scrolling content.
        HorizontalDivider(color = Color(0xFFE4E6EB))

        // verticalScroll is applied before padding, so the 16dp inset scrolls along with the cards
        // instead of staying fixed at the edges.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        ) {
            // Stats
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Each tile takes weight 1f, so the two tiles split the row width equally.
                AdminStat("Coins", formatPekoCoins(viewModel.pekoCoins), Modifier.weight(1f))
                AdminStat("Posts", viewModel.userPosts.size.toString(), Modifier.weight(1f))
            }
            Row(
                modifier = Modifier.padding(top = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                AdminStat("Stories", viewModel.myStoryPhotos.size.toString(), Modifier.weight(1f))
                AdminStat("Friends", friendCount.toString(), Modifier.weight(1f))
            }
            Row(
                modifier = Modifier.padding(top = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // A lone tile with weight 1f stretches across the whole row.
                AdminStat("Users", viewModel.registeredUsers.size.toString(), Modifier.weight(1f))
            }

            // Registered users
            AdminCard(title = "Users", subtitle = "Saved from signup. Loaded from the server.") {
                // Shows the placeholder when the list is empty. The for loop below then draws
                // nothing, so only one of the two ever appears.
                if (viewModel.registeredUsers.isEmpty()) {
                    Text(
                        "No users yet. A new account will show here.",
                        color = PexoTextSecondary,
                        fontSize = 13.sp,
                    )
                }
                for (user in viewModel.registeredUsers) {
                    Column(modifier = Modifier.padding(vertical = 6.dp)) {
                        Text(
                            user.name.ifBlank { "User" },
                            color = PexoTextPrimary,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                        if (user.handle.isNotBlank()) {
                            Text("@" + user.handle, color = PexoPrimary, fontSize = 12.sp)
                        }
                        Text(
                            listOf(user.email, user.phone).filter { it.isNotBlank() }.joinToString(" · "),
                            color = PexoTextSecondary,
                            fontSize = 12.sp,
                        )
                        if (user.status.isNotBlank()) {
                            Text(user.status, color = PexoPrimary, fontSize = 12.sp)
                        }
                    }
                }
            }

            // Reels videos
            AdminCard(title = "Reels videos", subtitle = "${uploaded.size} of 5 uploaded") {
                if (uploaded.isEmpty()) {
                    Text("No videos yet. These play first in Reels.", color = PexoTextSecondary, fontSize = 13.sp)
                }
                // Each title is the 1-based position plus the file name after the last slash. Path
                // "/files/clip.mp4" at index 0 shows "1. clip.mp4", and Remove passes the full
                // path.
                uploaded.forEachIndexed { index, path ->
                    AdminLine(
                        title = "${index + 1}. ${path.substringAfterLast('/')}",
                        action = "Remove",
                        onAction = { viewModel.removeStarterVideo(path) },
                    )
                }
                // The upload button is hidden once the number of filled paths reaches
                // StarterVideoStore.SLOT_COUNT.
                if (uploaded.size < StarterVideoStore.SLOT_COUNT) {
                    Button(
                        onClick = { pickVideo.launch("video/*") },
                        modifier = Modifier.padding(top = 12.dp),
                    ) { Text("Upload video") }
                }
            }

            // Posts
            AdminCard(title = "Posts", subtitle = "Posts made in the app") {
                if (viewModel.userPosts.isEmpty()) {
                    Text("No posts yet.", color = PexoTextSecondary, fontSize = 13.sp)
                }
                // Rows are deleted by post id. Posts with blank text show as "Photo post", and the
                // second line is the relative time from createdAt.
                viewModel.userPosts.forEach { post ->
                    AdminLine(
                        title = post.text.ifBlank { "Photo post" },
                        action = "Delete",
                        onAction = { viewModel.deleteUserPost(post.id) },
                        detail = userPostTimeAgo(post.createdAt),
                    )
                }
            }

            // Stories
            AdminCard(title = "Stories", subtitle = "Photos on your story") {
                if (viewModel.myStoryPhotos.isEmpty()) {
                    Text("No stories yet.", color = PexoTextSecondary, fontSize = 13.sp)
                }
                // Stories are identified by their file path. The row shows only the file name, but
                // deletion passes the whole path.
                viewModel.myStoryPhotos.forEach { path ->
                    AdminLine(
                        title = path.substringAfterLast('/'),
                        action = "Delete",
                        onAction = { viewModel.deleteStoryPhoto(path) },
                    )
                }
            }

            // Peko Coins
            AdminCard(title = "Peko Coins", subtitle = "Change the wallet balance") {
                // Shows the current view model balance. It changes only after the view model's
                // pekoCoins changes, not when a chip is tapped.
                Text(
                    formatPekoCoins(viewModel.pekoCoins),
                    color = PexoPrimary,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold,
                )
                Row(
                    modifier = Modifier.padding(top = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Each chip sends a signed delta to adjustCoinsRemote, so -100 asks for a
                    // decrease and the others ask for increases.
                    AdminChip("-100") { viewModel.adjustCoinsRemote(-100) }
                    AdminChip("+100") { viewModel.adjustCoinsRemote(100) }
                    AdminChip("+500") { viewModel.adjustCoinsRemote(500) }
                }
            }

            // Receive number
            AdminCard(
                title = "Receive number",
                subtitle = "This number shows on the Receive page. Users copy it.",
            ) {
                // The saved number is read into a local so it can serve as the remember key on the
                // next line.
                val savedNumber = viewModel.receiveNumber
                // Keying remember on the saved number keeps the draft across recompositions while
                // typing. The draft resets to the saved value whenever the view model's number
                // changes, for example after a save or a reload.
                var draft by remember(savedNumber) { mutableStateOf(viewModel.receiveNumber) }
                OutlinedTextField(
                    value = draft,
                    onValueChange = { draft = it.filter(Char::isDigit).take(11) },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text("Phone number") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                )
                // Saves the draft exactly as typed. No length or format check is made here beyond
                // the digit filter.
                Button(
                    onClick = { viewModel.updateReceiveNumber(draft) },
                    modifier = Modifier.padding(top = 10.dp),
                ) { Text("Save number") }
            }

            // Receive proofs (no auto detection, admin approves)
            AdminCard(
                title = "Receive proofs",
                subtitle = "Approve adds the coins. Typed IDs are not auto verified.",
            ) {
                // Only requests whose status equals ReceiveRequestStore.PENDING are listed.
                // Approved or rejected ones drop out once the view model's list changes.
                val pendingProofs = viewModel.receiveRequests.filter { it.status == ReceiveRequestStore.PENDING }
                if (pendingProofs.isEmpty()) {
                    Text("No pending payments", color = PexoTextSecondary, fontSize = 13.sp)
                }
                // Each pending request shows its screenshot preview, amount and method,
                // transaction id and sender number, then its two action buttons.
                pendingProofs.forEach { request ->
                    ProofThumb(request.screenshotPath)
                    Text(
                        "${formatPekoCoins(request.amount)} · ${request.method}",
                        color = PexoTextPrimary,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.padding(top = 8.dp),
                    )
                    Text("Trx ${request.trxId}", color = PexoTextSecondary, fontSize = 13.sp)
                    Text("From ${request.fromNumber}", color = PexoTextSecondary, fontSize = 13.sp)
                    Row(
                        modifier = Modifier.padding(top = 8.dp, bottom = 12.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Approve and Reject both act on request.id, so the chosen request is
                        // identified by its id rather than by its place in the filtered list.
                        Button(onClick = { viewModel.approveReceiveRequest(request.id) }) {
                            Text("Approve")
                        }
                        TextButton(onClick = { viewModel.rejectReceiveRequest(request.id) }) {
                            Text("Reject")
                        }
                    }
                }
            }

            // Buttons on/off
            AdminCard(title = "App control", subtitle = "Turn app buttons on or off") {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        if (viewModel.buttonsEnabled) "Buttons are on" else "Buttons are off",
                        color = PexoTextPrimary,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.weight(1f),
                    )
                    // The switch is controlled by the view model. Its checked state comes from
                    // buttonsEnabled, so a toggle shows only once updateButtonsEnabled changes
                    // that value.
                    Switch(
                        checked = viewModel.buttonsEnabled,
                        onCheckedChange = { viewModel.updateButtonsEnabled(it) },
                    )
                }
            }

            // Server settings line
            Text(
                "Server settings",
                color = PexoPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier
                    .padding(top = 8.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .pexoClickable(onClick = onOpenServerAdmin)
                    .padding(horizontal = 4.dp, vertical = 10.dp),
            )
            // Leaves space below the last item so it does not sit flush against the bottom edge
            // when scrolled to the end.
            Spacer(Modifier.height(12.dp))
        }
    }
}

/**
 * Draws one stat tile with a small label above a large value. Its width comes from the caller's
 * modifier, which is the weight in the stat rows.
 */
@Composable
private fun AdminStat(label: String, value: String, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(PexoCardWhite)
            .padding(14.dp),
    ) {
        Text(label, color = PexoTextSecondary, fontSize = 13.sp)
        Text(
            value,
            color = PexoPrimary,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(top = 4.dp),
        )
    }
}

/**
 * Wraps a card's content under a bold title and a subtitle. The top padding is applied before the
 * clip and background, so it becomes the gap between cards rather than white space inside the
 * card. The content lambda runs inside the Column, so its children stack vertically under the
 * subtitle.
 */
@Composable
private fun AdminCard(title: String, subtitle: String, content: @Composable () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 14.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(PexoCardWhite)
            .padding(16.dp),
    ) {
        Text(title, color = PexoTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text(
            subtitle,
            color = PexoTextSecondary,
            fontSize = 12.sp,
            modifier = Modifier.padding(top = 2.dp, bottom = 10.dp),
        )
        content()
    }
}

/**
 * Draws one list row with an action button on the right. The title is cut to one line with an
 * ellipsis, and the optional detail line appears under it only when it is non-null.
 */
@Composable
private fun AdminLine(title: String, action: String, onAction: () -> Unit, detail: String? = null) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the text column take all width the button leaves, so long titles are cut
        // off instead of pushing the button out of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = PexoTextPrimary, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (detail != null) {
                Text(detail, color = PexoTextSecondary, fontSize = 12.sp)
            }
        }
        TextButton(onClick = onAction) { Text(action) }
    }
}

// Small preview of a saved payment screenshot, so the admin can read it before approving.
@Composable
private fun ProofThumb(path: String) {
    // Decoding runs during composition but is remembered per path, so each path is read from disk
    // once and not again on every recomposition.
    val bitmap = remember(path) {
        if (path.isBlank()) {
            null
        } else {
            // inSampleSize 4 decodes at a quarter of the width and height. A 1080x2400 screenshot
            // becomes 270x600, about one sixteenth of the pixels, which is enough for a 140dp
            // preview.
            val options = BitmapFactory.Options().apply { inSampleSize = 4 }
            // decodeFile returns null for a missing or unreadable file, and the safe call then
            // leaves bitmap null so nothing is drawn.
            BitmapFactory.decodeFile(path, options)?.asImageBitmap()
        }
    }
    if (bitmap != null) {
        Image(
            bitmap = bitmap,
            contentDescription = "Payment screenshot",
            modifier = Modifier
                .fillMaxWidth()
                .height(140.dp)
                .clip(RoundedCornerShape(10.dp)),
            contentScale = ContentScale.Crop,
        )
    }
}

/**
 * Draws a pill-shaped tappable label. The clip comes before the background so the fill is rounded,
 * and the padding comes after pexoClickable so the padded area is also tappable.
 */
@Composable
private fun AdminChip(label: String, onClick: () -> Unit) {
    Text(
        label,
        color = PexoPrimary,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(Color(0xFFEFF6FF))
            .pexoClickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
    )
}
