/*
 * Renders PostSocialSection above a CommentsScreen fed from the same PexoAppViewModel, which is
 * provided through LocalPexoAppViewModel. The tests check that a reaction and a comment with a
 * reply change the counts on screen and then show up in ApiClient's reactions and comments. The
 * post id is new for each test instance, so nothing stored for earlier posts affects the counts.
 * show composes only after the view model has finished syncing and reports a connection.
 */
package com.evdanex.pexo.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.evdanex.pexo.awaitUntil
import com.evdanex.pexo.data.remote.ApiClient
import com.evdanex.pexo.ui.app.PexoAppViewModel
import com.evdanex.pexo.ui.theme.PexoTheme
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A 900dp-tall screen lets the tests find both the section and the comments sheet without
 * scrolling.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class PostSocialSectionTest {
    @get:Rule
    val compose = createComposeRule()
    private val vm = PexoAppViewModel(RuntimeEnvironment.getApplication())
    private val postId = "post-${System.nanoTime().toString(36)}"

    private fun show() = awaitUntil { !vm.isSyncing && vm.isApiConnected }.also { compose.setContent {
        PexoTheme {
            CompositionLocalProvider(LocalPexoAppViewModel provides vm) {
                Column {
                    // With 41 base likes and 10 base comments, one reaction should show 42, one
                    // comment 11 and a following reply 12.
                    PostSocialSection(postId, baseLikes = 41, baseComments = 10, baseShares = 3)
                    CommentsScreen(
                        comments = vm.postComments[postId].orEmpty(),
                        repliesOf = { vm.commentReplies[it].orEmpty() },
                        onClose = {},
                        onSend = { vm.addComment(postId, it) },
                        onReply = { id, text -> vm.addReply(id, text) },
                    )
                }
            }
        }
    } }

    @Test
    fun chosenReactionCountsAndReachesTheServer() {
        show()
        compose.onNodeWithText("41").assertExists()
        compose.onNodeWithText("Like").performClick()
        // hasClickAction picks the tappable heart among the reaction choices, rather than any
        // other node showing the same emoji.
        compose.onNode(hasText("❤️") and hasClickAction()).performClick()
        compose.onNodeWithText("42").assertExists()
        compose.onNodeWithText("Love").assertExists()
        // The server keeps reactions keyed by post id, and the chosen heart must arrive there as
        // LOVE.
        awaitUntil { runBlocking { ApiClient.service.getReactions().body()?.data?.get(postId) } == "LOVE" }
    }

    @Test
    fun commentsSheetAddsACommentAndAReply() {
        show()
        compose.onNodeWithText("Write a comment").performTextInput("First!")
        compose.onNodeWithContentDescription("Send").performClick()
        compose.onNodeWithText("First!").assertExists()
        compose.onNodeWithText("11 Comments").assertExists()

        // Reply under a starter comment: counted in the post's total too.
        compose.onAllNodesWithText("Reply")[0].performClick()
        compose.onNodeWithText("Write a reply").performTextInput("Agreed")
        compose.onNodeWithContentDescription("Send").performClick()
        compose.onNodeWithText("Agreed").assertExists()
        compose.onNodeWithText("12 Comments").assertExists()
        awaitUntil {
            runBlocking { ApiClient.service.getComments().body()!!.data!! }.any { it.text == "Agreed" && it.parentId == "starter-mira" }
        }
        // The reply is not in this post's top-level list: only "First!" is.
        assertEquals(listOf("First!"), vm.postComments[postId]!!.map { it.text })
    }
}
