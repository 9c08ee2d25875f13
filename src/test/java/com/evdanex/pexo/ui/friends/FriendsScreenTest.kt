/*
 * Clears the server's friend statuses, then drives FriendsScreen through the view model's friend
 * callbacks. It checks the counts on screen, the statuses in the view model and the map mirrored
 * to the server. The screen is 2000dp tall so every row is composed, and click picks the nth
 * button with a given label in screen order.
 */
package com.evdanex.pexo.ui.friends

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.evdanex.pexo.awaitUntil
import com.evdanex.pexo.data.model.FriendsUpdateRequest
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

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class FriendsScreenTest {
    @get:Rule
    val compose = createComposeRule()

    private fun click(label: String, index: Int) = compose.onAllNodesWithText(label)[index].performClick()

    @Test
    fun confirmAddDismissAndUnfriendMoveThePeopleAndTheCount() {
        // An empty map resets the server, so the run starts from two requests and two friends,
        // which confirming both requests turns into four.
        runBlocking { ApiClient.service.updateFriends(FriendsUpdateRequest(emptyMap())) }
        val vm = PexoAppViewModel(RuntimeEnvironment.getApplication())
        awaitUntil { !vm.isSyncing && vm.isApiConnected }
        compose.setContent {
            PexoTheme {
                FriendsScreen(vm::friendStatus, vm::confirmFriend, vm::deleteFriendRequest, vm::dismissFriend,
                    vm::addFriend, vm::cancelFriendRequest, vm::unfriend, onBack = {})
            }
        }
        compose.onNodeWithText("2 friend requests").assertExists()
        click("Add Friend", 0) // confirms Rowan
        // Rowan's button is gone once he is confirmed, so index 0 now finds Melody.
        click("Add Friend", 0) // confirms Melody
        compose.onNodeWithText("4 friends").assertExists()

        click("Add Friend", 0) // Elin, the first suggestion
        assertEquals(FriendStatus.REQUESTED, vm.friendStatus("elin"))
        click("Remove", 1) // Tobin, the second suggestion
        compose.onNodeWithText("Tobin Hale").assertDoesNotExist()
        // The three suggestions' Remove buttons come first, so index 3 is the first friend;
        // unfriending Rowan takes the count from 4 to 3.
        click("Remove", 3) // Rowan, the first friend after three suggestions
        compose.onNodeWithText("3 friends").assertExists()
        assertEquals(3, vm.friendCount)
        assertEquals(FriendStatus.NONE, vm.friendStatus("rowan"))

        awaitUntil { runBlocking { ApiClient.service.getFriends().body()!!.data!! } == vm.friendOverrides }
        // Tobin, dismissed as a suggestion, must be stored as REMOVED.
        assertEquals("REMOVED", vm.friendOverrides["tobin"])
    }
}
