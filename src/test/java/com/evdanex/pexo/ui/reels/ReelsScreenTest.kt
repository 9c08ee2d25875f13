/*
 * Composes ReelsScreen inside a ComponentActivity and keeps the ReelsHost it remembers, so the
 * tests can reach its WebView through Robolectric's shadow. Through it they test the JavaScript
 * reward bridge, the history and back handling, the link filter and the starter reel's timed
 * reward. ShadowSystemClock moves the clock that the reward timing reads. showReels returns the
 * coin balance before any reward, so each test measures only what it earns.
 */
package com.evdanex.pexo.ui.reels

import android.net.Uri
import android.webkit.WebResourceRequest
import androidx.activity.ComponentActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import com.evdanex.pexo.awaitUntil
import com.evdanex.pexo.ui.app.PexoAppViewModel
import com.evdanex.pexo.ui.components.LocalPexoAppViewModel
import com.evdanex.pexo.ui.theme.PexoTheme
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class ReelsScreenTest {
    /**
     * An activity rule is used rather than a plain compose rule because the back test presses the
     * activity's onBackPressedDispatcher.
     */
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()
    private val vm = PexoAppViewModel(RuntimeEnvironment.getApplication())
    private lateinit var host: ReelsHost

    private fun showReels(): Int {
        awaitUntil { !vm.isSyncing && vm.isApiConnected }
        compose.setContent {
            PexoTheme {
                CompositionLocalProvider(LocalPexoAppViewModel provides vm) { ReelsScreen(rememberReelsHost().also { host = it }) }
            }
        }
        compose.waitForIdle()
        return vm.pekoCoins
    }

    @Test
    fun pageBridgeRewardsOncePerThrottleWindow() {
        val start = showReels()
        val bridge = shadowOf(host.webView).getJavascriptInterface("PexoReels") as ReelsRewardBridge
        ShadowSystemClock.advanceBy(Duration.ofSeconds(8))
        // Two awards inside one window pay once, so a balance S goes to S+10 and not S+20; another
        // award 8 s later pays again, reaching S+20.
        bridge.awardWatch()
        bridge.awardWatch()
        compose.waitForIdle()
        assertEquals(start + 10, vm.pekoCoins)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(8))
        bridge.awardWatch()
        awaitUntil { vm.pekoCoins == start + 20 }
    }

    @Test
    fun backGoesBackInThePageWhileItHasHistory() {
        showReels()
        val page = shadowOf(host.webView)
        // Two history entries give the page somewhere to go back to, and doUpdateVisitedHistory
        // reports the change to the screen's client before back is pressed.
        page.pushEntryToHistory("https://reels.example/")
        page.pushEntryToHistory("https://reels.example/next")
        page.webViewClient.doUpdateVisitedHistory(host.webView, "https://reels.example/next", false)
        compose.waitForIdle()
        compose.activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, page.goBackInvocations)
    }

    @Test
    fun onlyTheReelsSiteOverHttpsOpensInThePlayer() {
        showReels()
        // A link counts as followed in the player when shouldOverrideUrlLoading returns false,
        // hence the negation; the test expects only https links on reels.example to stay.
        fun follows(link: String) = !shadowOf(host.webView).webViewClient.shouldOverrideUrlLoading(host.webView,
            object : WebResourceRequest {
                override fun getUrl() = Uri.parse(link)
                override fun isForMainFrame() = true
                override fun isRedirect() = false
                override fun hasGesture() = true
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            })
        assertTrue(follows("https://reels.example/next"))
        assertFalse(follows("https://other.example/"))
        assertFalse(follows("http://reels.example/next"))
    }

    @Test
    fun starterReelRewardsAfterItsWatchTime() {
        vm.saveStarterVideos(listOf("/starter-reel.mp4"))
        val start = showReels()
        // After 9 s the hint asks for one more second and nothing has been paid; the tenth second
        // pays 10, so the watch time is 10 s.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(9))
        awaitUntil { compose.onAllNodesWithText("Watch 1s to earn Peko Coins").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(start, vm.pekoCoins)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        awaitUntil { vm.pekoCoins == start + 10 }
        compose.onNodeWithText("Peko Coins earned").assertExists()
        // Swiping to the next reel must leave the WebView attached to the window.
        compose.onRoot().performTouchInput { swipeUp() }
        compose.waitForIdle()
        assertTrue(host.webView.isAttachedToWindow)
    }
}
