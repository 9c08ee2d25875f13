/*
 * Destroys the shared reels WebView when the remembered host leaves composition.
 */
package com.evdanex.pexo.ui.reels

import androidx.compose.runtime.DisposableEffectResult

internal class ReelsHostDisposable(private val host: ReelsHost) : DisposableEffectResult {
    override fun dispose() = host.destroy()
}
