/*
 * Sets the page's visible flag and refits its layout eight times, 200 ms apart, about 1.4 seconds
 * in all after the tab appears.
 */
package com.evdanex.pexo.ui.reels

import android.webkit.WebView

internal class ReelsVisibilityPoller(private val view: WebView) : Runnable {
    var times = 0

    override fun run() {
        view.evaluateJavascript("window.__pexoVisible=true", null)
        view.applyReelsLayout()
        if (++times < 8) view.postDelayed(this, 200)
    }
}
