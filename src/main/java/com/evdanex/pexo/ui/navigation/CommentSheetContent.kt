/*
 * Shows the comment sheet for the post id held in commentSheetId, reading that post's comments and
 * replies from the view model. Close, send and reply events go back to the view model. Nothing is
 * drawn while the id is null.
 */
package com.evdanex.pexo.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.evdanex.pexo.ui.app.PexoAppViewModel
import com.evdanex.pexo.ui.app.PostComment
import com.evdanex.pexo.ui.components.CommentsScreen

class CommentSheetContent(
    private val commentSheetId: MutableState<String?>,
    private val appViewModel: PexoAppViewModel,
) {

    @Composable
    fun invoke(scope: AnimatedVisibilityScope) {
        val id = commentSheetId.value
        if (id != null) {
            // A post with no entry in postComments shows an empty list instead of failing.
            val comments: List<PostComment> = appViewModel.postComments[id] ?: emptyList()
            // Replies are read from the map on each call, so this lambda only needs to be rebuilt
            // when appViewModel changes.
            val replies = remember(appViewModel) { { commentId: String -> appViewModel.commentReplies[commentId] ?: emptyList() } }
            val onClose = remember(appViewModel) { { appViewModel.closeComments() } }
            // This is keyed on id as well, so opening a different post builds a new lambda that
            // sends to that post rather than the earlier one.
            val onAddComment = remember(appViewModel, id) { { commentText: String -> appViewModel.addComment(id, commentText) } }
            val onAddReply = remember(appViewModel) { { commentId: String, replyText: String -> appViewModel.addReply(commentId, replyText) } }
            CommentsScreen(
                comments = comments,
                repliesOf = replies,
                onClose = onClose,
                onSend = onAddComment,
                onReply = onAddReply,
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}
