/*
 * Keeps one long-lived WebView that plays the reels site and connects it to the Reels tab.
 * ReelsHost builds and loads the page once. The page calls back through the PexoReels JavaScript
 * bridge into the host's replaceable callback fields, which ReelsScreen reassigns on every
 * composition so they reach the view model. ReelsScreen shows the starter reels until they finish.
 * It then attaches the shared WebView and starts the visibility poller, and on leaving it pauses
 * the page through ReelsViewDisposable. The page learns whether it is on screen from the
 * window.__pexoVisible flag: warmUp and dispose set it false, and the poller sets it true.
 */
package com.evdanex.pexo.ui.reels

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.evdanex.pexo.ui.components.LocalPexoAppViewModel

/**
 * Start page and the only host kept inside the player; shouldOverrideUrlLoading compares against
 * its host part.
 */
private const val REELS_WEB_URL = "https://reels.example/"

// Coins for one finished watch, on the reels page and on a starter reel alike.
private const val REEL_REWARD_COINS = 10

class ReelsHost(context: Context) {
    /**
     * Built once per host, and the page starts loading at construction, so it can be ready before
     * the tab is shown.
     */
    val webView: WebView = WebView(context).apply {
        setBackgroundColor(Color.BLACK)
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.loadsImagesAutomatically = true
        // Lets reels start playing without a tap.
        settings.mediaPlaybackRequiresUserGesture = false
        // Draws the page even while it is off screen, so it is ready when attached.
        settings.offscreenPreRaster = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = false
        settings.setSupportZoom(false)
        settings.userAgentString =
            "Mozilla/5.0 (Linux; Android 13; Pixel 7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.6099.230 Mobile Safari/537.36"
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
        // The bridge lambdas read the host's callback fields when they are called, not when they
        // are built, so ReelsScreen's later reassignments take effect; contentReady is recorded
        // before the callback runs.
        addJavascriptInterface(
            ReelsRewardBridge(
                onReward = { onReward() },
                onWatch = { left, earned -> onWatch(left, earned) },
                onPaused = { paused -> onPaused(paused) },
                onContentReady = {
                    contentReady = true
                    onContentReady()
                },
            ),
            "PexoReels",
        )
        webChromeClient = WebChromeClient()
        webViewClient = object : WebViewClient() {
            // Only the reels site over https stays inside the player, as its pages reach the reward
            // bridge; links to other sites and schemes are blocked.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?,
            ): Boolean {
                // A missing request is left to the WebView by returning false.
                val url = request?.url ?: return false
                // Returning true cancels the load; for example, http on the reels host or https on
                // another host is blocked.
                return url.scheme != "https" || url.host != Uri.parse(REELS_WEB_URL).host
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // Reapplies the fill layout each time a page finishes, since a new document drops
                // the earlier inline styles.
                view?.applyReelsLayout()
            }

            override fun doUpdateVisitedHistory(
                view: WebView?,
                url: String?,
                isReload: Boolean,
            ) {
                // Stored on the host so that a newly composed ReelsScreen can start its
                // BackHandler state from it.
                canGoBack = view?.canGoBack() == true
                onHistoryChanged(canGoBack)
                view?.applyReelsLayout()
            }
        }
        loadUrl(REELS_WEB_URL)
    }

    var canGoBack: Boolean = false
    var contentReady: Boolean = false
    /**
     * True while ReelsScreen shows the page; warmUp does nothing then.
     */
    var foreground: Boolean = false
    /**
     * Joined starter URLs last seen by ReelsScreen; a change resets starterFinished.
     */
    var starterKey: String = ""
    /**
     * Lives with the host across recompositions and tab switches, so the starter reels play once
     * per set.
     */
    var starterFinished: Boolean = false
    var onReward: () -> Unit = {}
    var onWatch: (Int, Boolean) -> Unit = { _, _ -> }
    var onPaused: (Boolean) -> Unit = {}
    var onContentReady: () -> Unit = {}
    var onHistoryChanged: (Boolean) -> Unit = {}

    /**
     * Wakes the page without showing it: it resumes the view and its timers but sets the visible
     * flag false, so the page loads while hidden.
     */
    fun warmUp() {
        if (foreground) return
        webView.onResume()
        webView.resumeTimers()
        webView.evaluateJavascript("window.__pexoVisible=false", null)
        webView.applyReelsLayout()
    }

    /**
     * Called by ReelsHostDisposable when rememberReelsHost leaves composition; the host must not
     * be used afterwards.
     */
    fun destroy() {
        webView.stopLoading()
        webView.destroy()
    }
}

/** One reels page for the app's lifetime, so switching tabs keeps its place; destroyed with the app. */
@Composable
fun rememberReelsHost(): ReelsHost {
    val context = LocalContext.current
    // The host lives as long as this remember slot and keeps the context from the first
    // composition.
    val host = remember { ReelsHost(context) }
    DisposableEffect(host) { ReelsHostDisposable(host) }
    return host
}

/** Fits the page to the player: no page margin, full height. */
internal fun WebView.applyReelsLayout() = evaluateJavascript(
    "if(document.body){document.documentElement.style.height='100%';document.body.style.margin='0';document.body.style.height='100%'}",
    null,
)

/**
 * The Reels tab: the admin's starter reels play first (once per set), then the reels page. A
 * finished watch on either earns coins through the view model.
 */
@Composable
fun ReelsScreen(host: ReelsHost, modifier: Modifier = Modifier) {
    val viewModel = LocalPexoAppViewModel.current
    // Blank entries are dropped, so an all-blank list gives an empty key and no starters.
    val starters = viewModel.starterVideos.filter { it.isNotBlank() }
    val key = starters.joinToString("|")
    // Compared with the host rather than with remembered state, so a changed set resets progress
    // even after the screen left composition; for example, going from a|b to a|c replays the
    // starters.
    if (host.starterKey != key) {
        host.starterKey = key
        host.starterFinished = false
    }
    // Local copy that drives recomposition; keyed on key so that a new set rereads the host flag.
    var starterFinished by remember(key) { mutableStateOf(host.starterFinished) }
    // Reassigned on each composition so the bridge always reaches the current view model.
    host.onReward = { viewModel.addCoins(REEL_REWARD_COINS) }
    if (!starterFinished) {
        StarterReelPlayer(
            urls = starters,
            onFinished = { host.starterFinished = true; starterFinished = true },
            onWatchReward = { viewModel.addCoins(REEL_REWARD_COINS) },
            modifier = modifier,
        )
        // Returns before the page section, so the WebView is not attached and its effect does not
        // start while the starters play.
        return
    }
    var watch by remember { mutableStateOf<Pair<Int, Boolean>?>(null) }
    // Each watchLeft call from the page replaces the countdown shown over it; the countdown is
    // null until the first call.
    host.onWatch = { left, earned -> watch = left to earned }
    // While the reels page has history, system Back goes back in it.
    var canGoBack by remember { mutableStateOf(host.canGoBack) }
    host.onHistoryChanged = { canGoBack = it }
    BackHandler(enabled = canGoBack) { host.webView.goBack() }
    Box(modifier.fillMaxSize()) {
        // Detaches the shared WebView from any earlier parent first, because a view can have only
        // one parent.
        AndroidView(factory = { host.webView.apply { (parent as? ViewGroup)?.removeView(this) } }, modifier = Modifier.fillMaxSize())
        watch?.let { (left, earned) ->
            WatchCountdown(left, earned, Modifier.align(Alignment.TopCenter).statusBarsPadding().padding(top = 12.dp))
        }
    }
    // The poller marks the page visible after attach, and ReelsViewDisposable undoes all of this
    // when the screen leaves.
    DisposableEffect(host) {
        host.foreground = true
        val poller = ReelsVisibilityPoller(host.webView)
        host.webView.onResume()
        host.webView.post(poller)
        ReelsViewDisposable(host, host.webView, poller)
    }
}
