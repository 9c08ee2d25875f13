package com.evdanex.pexo.ui.admin

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextReplacement
import com.evdanex.pexo.PexoApplication
import com.evdanex.pexo.TestBackend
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

@RunWith(RobolectricTestRunner::class)
class AdminScreenTest {
    @get:Rule
    val compose = createComposeRule()
    private val app = RuntimeEnvironment.getApplication() as PexoApplication

    /**
     * Reads the server's config, not the view model, so the check does not depend on the view
     * model's own state.
     */
    private fun serverButtons() = runBlocking { ApiClient.service.getAppConfig() }.body()!!.data!!.buttonsEnabled
    private fun serverWallet() = runBlocking { ApiClient.service.getWallet(app.adminRepository.deviceId()) }.body()!!.data!!.pekoCoins

    @Test
    fun serverAdminLogsInThenSwitchesButtonsAndAdjustsCoins() {
        // Waits for the start-up sync to finish and the API to connect before the UI is shown.
        val vm = PexoAppViewModel(app).also { vm -> awaitUntil { !vm.isSyncing && vm.isApiConnected } }
        var server by mutableStateOf(false)
        compose.setContent {
            PexoTheme {
                if (server) AdminScreen(vm, onBack = { server = false }, onAction = { _, _ -> })
                else AppAdminPanel(vm, onBack = {}, onOpenServerAdmin = { server = true })
            }
        }
        compose.onNodeWithText("Server settings").performScrollTo().performClick()
        // The first two text fields are taken as email and password, in the order they appear on
        // screen.
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextReplacement(TestBackend.ADMIN_EMAIL)
        fields[1].performTextReplacement("wrong")
        compose.onNodeWithText("Log in").performScrollTo().performClick()
        // The error text appears only once the log-in call has finished.
        awaitUntil { !vm.isSyncing }
        compose.onNodeWithText("Invalid credentials").assertExists()
        fields[1].performTextReplacement(TestBackend.ADMIN_PASSWORD)
        compose.onNodeWithText("Log in").performScrollTo().performClick()
        awaitUntil { vm.isAdminLoggedIn }
        // Scrolls the list back to the top so that Back can be reached.
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(0)
        compose.onNodeWithText("Back").performClick()

        // finally turns the buttons back on at the server even if the toggle check fails, so later
        // tests that expect them enabled still pass.
        try {
            compose.onNode(isToggleable()).performScrollTo().performClick()
            awaitUntil { !serverButtons() }
        } finally {
            vm.updateButtonsEnabled(true)
            awaitUntil { serverButtons() }
        }
        val start = vm.pekoCoins
        compose.onNodeWithText("+100").performScrollTo().performClick()
        // The panel's +100 goes through the server, so the view model's balance and the server's
        // wallet both rise by 100.
        awaitUntil { vm.pekoCoins == start + 100 }
        assertEquals(start + 100, serverWallet())
    }
}
