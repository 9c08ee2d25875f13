package com.evdanex.pexo.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.ui.app.PostComment
import com.evdanex.pexo.ui.theme.pexoBackground
import com.evdanex.pexo.ui.theme.pexoCardWhite
import com.evdanex.pexo.ui.theme.pexoPrimary
import com.evdanex.pexo.ui.theme.pexoTextPrimary
import com.evdanex.pexo.ui.theme.pexoTextSecondary

/** Seeded comments, always shown before the post's own. */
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
    // Both draft and reply target use remember, not rememberSaveable, so they are lost if the
    // screen is recreated, for example on rotation.
    val draft = remember { mutableStateOf("") }
    val replyTo = remember { mutableStateOf<PostComment?>(null) }
    // Starters always come first, so the header count includes them: three post comments show "5
    // on this post". Their ids are used as list keys, so no post comment id may equal a "starter-"
    // id.
    val shown = STARTER_COMMENTS + comments
    val sheetShape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp)
    // Scrim that closes the sheet on tap, plus a panel covering the bottom 82% of the screen.
    Box(modifier = modifier.fillMaxSize()) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.45f))
                .pexoClickable(onClick = onClose),
        )
        // The panel is declared after the scrim, so it is drawn above it. Clipping comes before
        // the background so the rounded top corners show. imePadding sits on the whole panel so
        // the keyboard lifts the input bar instead of covering it.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .fillMaxHeight(0.82f)
                .clip(sheetShape)
                .background(pexoCardWhite)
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
                // The back button and a tap on the scrim both call onClose, and this screen has no
                // other exit.
                IconButton(onClick = onClose) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "Back",
                        tint = pexoTextPrimary,
                    )
                }
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "Comments",
                        color = pexoTextPrimary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        text = "${shown.size} on this post",
                        color = pexoTextSecondary,
                        fontSize = 12.sp,
                    )
                }
            }
            // Scrollable thread list.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .background(pexoBackground),
            ) {
                // Keys come from comment ids and must be unique across the combined list, because
                // LazyColumn rejects duplicate keys. Keying also keeps each row's state with its
                // comment when comments are added. Picking a reply target in any thread, at any
                // depth, only stores that comment; nothing is sent until the send button is
                // pressed.
                items(
                    shown,
                    key = { it.id },
                ) { root ->
                    CommentThread(
                        comment = root,
                        repliesOf = repliesOf,
                        onReply = { target -> replyTo.value = target },
                        level = 0,
                    )
                }
                item {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 48.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = "Be the first to comment on this post",
                            color = pexoTextSecondary,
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
                    Text(
                        text = "Replying to ${target.author}",
                        modifier = Modifier.weight(1f),
                        color = pexoPrimary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    // Cancel clears only the reply target. The typed draft stays and would then be
                    // sent as a top-level comment.
                    Text(
                        text = "Cancel",
                        modifier = Modifier.pexoClickable { replyTo.value = null },
                        color = pexoTextSecondary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
            // Fixed input bar at the bottom.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(pexoCardWhite)
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The placeholder tracks the reply target, so it is the only cue in the field for
                // which callback the send button will use.
                OutlinedTextField(
                    value = draft.value,
                    onValueChange = { draft.value = it },
                    modifier = Modifier.weight(1f),
                    placeholder = { Text(if (replyTo.value == null) "Write a comment" else "Write a reply") },
                    singleLine = true,
                    shape = RoundedCornerShape(24.dp),
                )
                // With no reply target the draft goes to onSend as a top-level comment. Otherwise
                // it goes to onReply with the target's id, and the target is cleared so the next
                // send is top-level again. The draft is emptied in both cases.
                IconButton(onClick = {
                    val target = replyTo.value
                    if (target == null) {
                        onSend(draft.value)
                    } else {
                        onReply(target.id, draft.value)
                        replyTo.value = null
                    }
                    draft.value = ""
                }) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.Send,
                        contentDescription = "Send",
                        tint = pexoPrimary,
                    )
                }
            }
        }
    }
}
