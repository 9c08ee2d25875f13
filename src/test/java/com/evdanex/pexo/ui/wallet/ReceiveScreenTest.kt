/*
 * Drives ReceiveScreen from amount and method through the steps, a screenshot picked by activity
 * result, and the transaction id and sender number, to a pending request. It then swaps to
 * AppAdminPanel to approve the request and checks that the coins reach both the view model and the
 * server wallet of the admin repository's device id. The second test checks that Steps needs a
 * receive number and at least 50 coins. It also checks that proof without a screenshot is held
 * back with a prompt instead of calling onSubmit.
 */
package com.evdanex.pexo.ui.wallet

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.evdanex.pexo.PexoApplication
import com.evdanex.pexo.awaitUntil
import com.evdanex.pexo.data.remote.ApiClient
import com.evdanex.pexo.ui.admin.AppAdminPanel
import com.evdanex.pexo.ui.app.PexoAppViewModel
import com.evdanex.pexo.ui.theme.PexoTheme
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReceiveScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()
    private val app = RuntimeEnvironment.getApplication() as PexoApplication

    @Test
    fun receiveRequestWithProofIsApprovedInTheAdminPanel() {
        val vm = PexoAppViewModel(app).also { vm -> awaitUntil { !vm.isSyncing && vm.isApiConnected } }
        vm.updateReceiveNumber("01000000000")
        val start = vm.pekoCoins
        val trx = "TRX" + System.nanoTime().toString(36)
        val shot = Uri.fromFile(File(app.cacheDir, "shot.jpg").apply { writeBytes(ByteArray(64)) })
        // The screen's back callback flips this state, which recomposes into the admin panel
        // within the same activity.
        var inAdmin by mutableStateOf(false)
        compose.setContent {
            PexoTheme {
                if (inAdmin) AppAdminPanel(vm, onBack = {}, onOpenServerAdmin = {})
                else ReceiveScreen(vm.pekoCoins, vm.receiveNumber, onBack = { inAdmin = true }, onSubmit = vm::submitReceiveProof)
            }
        }
        // At this point the only text field is the amount.
        compose.onNode(hasSetTextAction()).performTextInput("300")
        compose.onNodeWithText("Rocket").performClick()
        compose.onNodeWithText("Steps").performScrollTo().performClick()
        // Moves the test clock 2 s before the next step's buttons are looked up.
        compose.mainClock.advanceTimeBy(2000)

        // The upload button starts an activity for a result, and the shadow activity answers it
        // with RESULT_OK and the 64-byte file's uri as the picked image.
        compose.onNodeWithText("আপলোড করুন").performClick()
        val activity = shadowOf(compose.activity)
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(shot))
        // After the picker, the first field is the transaction id and the second is the sender
        // number.
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput(trx)
        fields[1].performTextInput("01712345678")
        compose.onNodeWithText("জমা দিন").performClick()
        compose.mainClock.advanceTimeBy(2000)
        compose.onNodeWithText("Pending").assertExists()
        awaitUntil { vm.receiveRequests.any { it.trxId == trx } }
        assertEquals("Rocket", vm.receiveRequests.first().method)
        // The stored screenshot path must hold the 64 bytes written above.
        assertEquals(64L, File(vm.receiveRequests.first().screenshotPath).length())

        compose.onNodeWithText("ওয়ালেটে ফিরুন").performClick()
        compose.mainClock.advanceTimeBy(2000)
        // Approving credits the 300 to the local balance at once; the server wallet follows
        // asynchronously, so it is polled.
        compose.onNodeWithText("Approve").performScrollTo().performClick()
        assertEquals(start + 300, vm.pekoCoins)
        awaitUntil { runBlocking { ApiClient.service.getWallet(app.adminRepository.deviceId()) }.body()!!.data!!.pekoCoins == start + 300 }
    }

    @Test
    fun stepsNeedTheReceiveNumberAndFiftyCoinsAndProofNeedsAScreenshot() {
        var number by mutableStateOf("")
        var submitted = false
        compose.setContent { PexoTheme { ReceiveScreen(0, number, onBack = {}, onSubmit = { _, _, _, _, _ -> submitted = true }) } }
        compose.onNode(hasSetTextAction()).performTextInput("50")
        compose.onNodeWithText("Steps").performScrollTo().assertIsNotEnabled()
        number = "01712345678"
        // With the number set, 49 still keeps Steps disabled and 50 enables it, so 50 is the
        // minimum.
        compose.onNode(hasSetTextAction()).performTextReplacement("49")
        compose.onNodeWithText("Steps").performScrollTo().assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextReplacement("50")
        compose.onNodeWithText("Steps").performScrollTo().assertIsEnabled().performClick()
        compose.mainClock.advanceTimeBy(2000)

        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("TRX1")
        fields[1].performTextInput("01712345678")
        // No screenshot was picked, so submitting shows the screenshot prompt and onSubmit never
        // runs.
        compose.onNodeWithText("জমা দিন").performClick()
        compose.onNodeWithText("স্ক্রিনশট দিন").assertExists()
        assertFalse(submitted)
    }
}
