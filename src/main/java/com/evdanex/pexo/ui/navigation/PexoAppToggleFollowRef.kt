/*
 * Wraps the view model's toggleFollow as a plain () -> Unit so it can be passed as a callback.
 */
package com.evdanex.pexo.ui.navigation

import com.evdanex.pexo.ui.app.PexoAppViewModel

internal class PexoAppToggleFollowRef(
    private val appViewModel: PexoAppViewModel
) : () -> Unit {
    /**
     * Forwards every call; nothing here filters out repeated taps.
     */
    override fun invoke() = appViewModel.toggleFollow()
}
