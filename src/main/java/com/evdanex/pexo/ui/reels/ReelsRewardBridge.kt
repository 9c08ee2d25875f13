/*
 * Receives calls from the reels page's JavaScript and forwards each one to its callback on the
 * main thread, because JavaScript interface methods run on a WebView background thread.
 */
package com.evdanex.pexo.ui.reels

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.webkit.JavascriptInterface

internal class ReelsRewardBridge(
    private val onReward: () -> Unit,
    private val onWatch: (secondsLeft: Int, earned: Boolean) -> Unit,
    private val onPaused: (Boolean) -> Unit,
    private val onContentReady: () -> Unit,
) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var lastAwardAt = 0L

    @JavascriptInterface
    fun awardWatch() {
        val now = SystemClock.elapsedRealtime()
        // Ignores awards within 8000 ms of the last accepted one; for example, after one is
        // accepted at 20000 ms, a call at 25000 is dropped and a call at 28000 is accepted.
        if (now - lastAwardAt < 8000L) return
        lastAwardAt = now
        mainHandler.post { onReward() }
    }

    @JavascriptInterface
    fun watchLeft(secondsLeft: Int, earned: Boolean) {
        mainHandler.post { onWatch(secondsLeft, earned) }
    }

    @JavascriptInterface
    fun setPaused(paused: Boolean) {
        mainHandler.post { onPaused(paused) }
    }

    @JavascriptInterface
    fun contentReady() {
        mainHandler.post { onContentReady() }
    }
}
