/*
 * Builds the friends screen in Compose from a shared friendPeople list, sorting each person into
 * pending requests, suggestions or current friends by asking the caller-supplied statusOf function
 * for that person's id. The screen keeps no friend state of its own: the three lists are
 * recomputed whenever it recomposes, and every button hands a person id back to one of the
 * caller's callbacks. Each listed person is drawn by FriendPersonRow, which shows a letter avatar
 * and two FriendActionButton pills. The caller must update whatever statusOf reads for a row to
 * move between sections.
 */
package com.evdanex.pexo.ui.friends

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.ui.components.pexoClickable
import com.evdanex.pexo.ui.theme.PexoBackground
import com.evdanex.pexo.ui.theme.PexoCardWhite
import com.evdanex.pexo.ui.theme.PexoPrimary
import com.evdanex.pexo.ui.theme.PexoTextPrimary
import com.evdanex.pexo.ui.theme.PexoTextSecondary

/**
 * Friends screen.
 *
 * Renders a section of incoming friend requests (with Add/Remove), a
 * "People you may know" section (Add / Requested), and the current friends
 * list (Remove only).
 */
@Composable
fun FriendsScreen(
    statusOf: (String) -> FriendStatus,
    onConfirm: (String) -> Unit,
    onDelete: (String) -> Unit,
    onDismiss: (String) -> Unit,
    onAdd: (String) -> Unit,
    onCancel: (String) -> Unit,
    onUnfriend: (String) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Each person lands in at most one list because the filters test different statuses, with NONE
    // and REQUESTED both counted as suggestions.
    val requests = friendPeople.filter { statusOf(it.id) == FriendStatus.INCOMING }
    val suggestions = friendPeople.filter {
        val s = statusOf(it.id); s == FriendStatus.NONE || s == FriendStatus.REQUESTED
    }
    val friends = friendPeople.filter { statusOf(it.id) == FriendStatus.FRIENDS }

    // The system back gesture goes to the same onBack as the toolbar arrow, so both exits behave
    // alike.
    BackHandler(onBack = onBack)

    Column(modifier.fillMaxSize().background(PexoBackground)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(PexoCardWhite)
                .padding(start = 4.dp, top = 4.dp, end = 16.dp, bottom = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) { backIcon() }
            Column(Modifier.weight(1f)) {
                Text(
                    "Friends",
                    color = PexoTextPrimary,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                // Pending requests take priority over the friend count: with 0 requests and 3
                // friends the subtitle reads "3 friends", but with 2 requests it reads "2 friend
                // requests" whatever the friend count.
                Text(
                    if (requests.isEmpty()) "${friends.size} friends" else
                        "${requests.size} friend requests",
                    color = PexoTextSecondary,
                    fontSize = 13.sp
                )
            }
        }

        LazyColumn(
            contentPadding = androidx.compose.foundation.layout.PaddingValues(
                horizontal = 16.dp,
                vertical = 14.dp
            ),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            if (requests.isNotEmpty()) {
                item { requestsHeader() }
                // Rows are keyed by person id, and LazyColumn requires keys to be unique across
                // all its items. The sections share no ids as long as ids in friendPeople are
                // unique.
                items(requests.size, key = { requests[it].id }) { idx ->
                    val p = requests[idx]
                    // On an incoming request, the filled button accepts through onConfirm, and
                    // Remove rejects through onDelete.
                    FriendPersonRow(
                        person = p,
                        addLabel = "Add Friend",
                        onAddFriend = { onConfirm(p.id) },
                        onRemove = { onDelete(p.id) },
                    )
                }
            }
            // This header is shown even when there are no suggestions. It gets 8dp of top space
            // only when the request section sits above it.
            item {
                SectionTitle(
                    "People you may know",
                    Modifier.padding(top = if (requests.isEmpty()) 0.dp else 8.dp)
                )
            }
            items(suggestions.size, key = { suggestions[it].id }) { idx ->
                val p = suggestions[idx]
                // The status is read again here so the button can toggle. A REQUESTED person gets
                // a grey "Requested" pill that calls onCancel, while a NONE person gets a filled
                // "Add Friend" pill that calls onAdd.
                val already = statusOf(p.id) == FriendStatus.REQUESTED
                FriendPersonRow(
                    person = p,
                    addLabel = if (already) "Requested" else "Add Friend",
                    onAddFriend = { if (!already) onAdd(p.id) else onCancel(p.id) },
                    onRemove = { onDismiss(p.id) },
                )
            }
            // The friends header is always shown, and an empty friends list shows a placeholder
            // line in place of rows.
            item { friendsHeader() }
            if (friends.isEmpty()) {
                item { noFriendsMessage() }
            } else {
                items(friends.size, key = { friends[it].id }) { idx ->
                    val p = friends[idx]
                    FriendPersonRow(
                        person = p,
                        addLabel = "Friends",
                        onAddFriend = { },
                        onRemove = { onUnfriend(p.id) },
                    )
                }
            }
            item { bottomSpacer() }
        }
    }
}

/**
 * Draws a Text styled as a rounded pill. Filled pills use PexoPrimary with white text, and others
 * use light grey with PexoTextPrimary. Compact pills use 10x5dp padding and 12sp text in place of
 * 14x7dp and 13sp. The padding is applied after pexoClickable, so the tap target covers the whole
 * pill.
 */
@Composable
fun FriendActionButton(
    label: String,
    filled: Boolean,
    onClick: () -> Unit,
    compact: Boolean = false,
    modifier: Modifier = Modifier,
) {
    val fg = if (filled) Color.White else PexoTextPrimary
    Text(
        label,
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(if (filled) PexoPrimary else Color(0xFFE4E6EB))
            .pexoClickable(onClick = onClick)
            .padding(
                horizontal = if (compact) 10.dp else 14.dp,
                vertical = if (compact) 5.dp else 7.dp
            ),
        color = fg,
        fontSize = if (compact) 12.sp else 13.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

@Composable
private fun backIcon() = Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = PexoTextPrimary)

@Composable
private fun requestsHeader() = SectionTitle("Friend requests")

/**
 * The 8dp top padding separates this header from the suggestion rows above it.
 */
@Composable
private fun friendsHeader() = SectionTitle("Your friends", Modifier.padding(top = 8.dp))

@Composable
private fun noFriendsMessage() = Text("No friends yet", color = PexoTextSecondary, fontSize = 14.sp)

@Composable
private fun bottomSpacer() = Spacer(Modifier.height(24.dp))

@Composable
private fun SectionTitle(text: String, modifier: Modifier = Modifier) {
    // The caller's modifier comes first, so any top padding it carries is applied outside this
    // small start and bottom inset.
    Text(
        text,
        color = PexoTextPrimary,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        modifier = modifier.padding(start = 2.dp, bottom = 2.dp),
    )
}

@Composable
fun FriendPersonRow(
    person: FriendPerson,
    addLabel: String,
    onAddFriend: () -> Unit,
    onRemove: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Box(
            Modifier
                .size(48.dp)
                .clip(CircleShape)
                .background(person.color),
            contentAlignment = Alignment.Center,
        ) {
            // The avatar letter is the first character of the name, so the name must not be empty:
            // first() throws NoSuchElementException on an empty string.
            Text(
                person.name.first().toString(),
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Column(Modifier.padding(start = 12.dp)) {
            Text(
                person.name,
                color = PexoTextPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
            Row(
                Modifier.padding(top = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Whether the pill is filled depends only on an exact match with the label "Add
                // Friend". In the calls above, only add and confirm actions are filled, while
                // "Requested" and "Friends" are grey.
                FriendActionButton(addLabel, addLabel == "Add Friend", onAddFriend)
                FriendActionButton("Remove", filled = false, onClick = onRemove)
            }
        }
    }
}
