package com.evdanex.pexo.ui.reels

import android.content.Context
import android.graphics.Color
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

private const val REELS_WEB_URL = "https://reels.example/"

class ReelsHost(context: Context) {
    val webView: WebView = WebView(context).apply {
        setBackgroundColor(Color.BLACK)
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.loadsImagesAutomatically = true
        settings.mediaPlaybackRequiresUserGesture = false
        settings.offscreenPreRaster = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = false
        settings.setSupportZoom(false)
        settings.userAgentString =
            "Mozilla/5.0 (Linux; Android 13; Pixel 7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.6099.230 Mobile Safari/537.36"
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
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
            // Only http(s) navigation stays inside the player; other schemes are blocked.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?,
            ): Boolean {
                val scheme = request?.url?.scheme ?: return false
                return scheme != "http" && scheme != "https"
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                view?.applyReelsLayout()
            }

            override fun doUpdateVisitedHistory(
                view: WebView?,
                url: String?,
                isReload: Boolean,
            ) {
                canGoBack = view?.canGoBack() == true
                onHistoryChanged(canGoBack)
                view?.applyReelsLayout()
            }
        }
        loadUrl(REELS_WEB_URL)
    }

    var canGoBack: Boolean = false
    var contentReady: Boolean = false
    var foreground: Boolean = false
    var starterKey: String = ""
    var starterFinished: Boolean = false
    var onReward: () -> Unit = {}
    var onWatch: (Int, Boolean) -> Unit = { _, _ -> }
    var onPaused: (Boolean) -> Unit = {}
    var onContentReady: () -> Unit = {}
    var onHistoryChanged: (Boolean) -> Unit = {}

    fun warmUp() {
        if (foreground) return
        webView.onResume()
        webView.resumeTimers()
        webView.evaluateJavascript("window.__pexoVisible=false", null)
        webView.applyReelsLayout()
    }

    fun destroy() {
        webView.stopLoading()
        webView.destroy()
    }
}
