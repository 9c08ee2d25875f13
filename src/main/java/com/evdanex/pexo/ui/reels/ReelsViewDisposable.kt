/*
 * Undoes ReelsScreen's effect when the page leaves the screen. It removes the poller before
 * clearing the visible flag, so that a pending run cannot set the flag back to true, and then
 * pauses the WebView.
 */
package com.evdanex.pexo.ui.reels

import android.webkit.WebView

import androidx.compose.runtime.DisposableEffectResult

internal class ReelsViewDisposable(
    private val host: ReelsHost,
    private val view: WebView,
    private val poller: ReelsVisibilityPoller,
) : DisposableEffectResult {
    override fun dispose() {
        host.foreground = false
        view.removeCallbacks(poller)
        view.evaluateJavascript("window.__pexoVisible=false", null)
        view.onPause()
    }
}
