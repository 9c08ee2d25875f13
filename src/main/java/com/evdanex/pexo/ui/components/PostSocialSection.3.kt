package com.evdanex.pexo.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evdanex.pexo.ui.app.PostComment

// Sends the draft as a new comment, or as a reply when a reply target is set, then clears both.
private fun sendComment(
    onSend: (String) -> Unit,
    onReply: (String, String) -> Unit,
    draftState: MutableState<String>,
    replyToState: MutableState<PostComment?>
) {
    var commentDraft by draftState
    var replyTarget by replyToState
    // A blank or whitespace-only draft sends nothing and keeps the reply target.
    if (commentDraft.isBlank()) return
    // A delegated var can't be smart-cast, so it is read into a local before the null check.
    val target = replyTarget
    if (target == null) {
        onSend(commentDraft)
    } else {
        onReply(target.id, commentDraft)
    }
    commentDraft = ""
    replyTarget = null
}

@Composable
private fun CommentThread(comment: PostComment, replies: List<PostComment>, onReply: () -> Unit) {
    Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        CommentBubble(comment, onReply)
        // Replies reuse the top comment's onReply, so replying to a reply targets the thread's top
        // comment.
        replies.forEach { reply ->
            CommentBubble(
                comment = reply,
                onReply = onReply,
                modifier = Modifier.padding(start = 36.dp, top = 8.dp)
            )
        }
    }
}
