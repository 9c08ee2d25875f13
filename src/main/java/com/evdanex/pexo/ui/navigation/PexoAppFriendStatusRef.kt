/*
 * Adapts the view model's friendStatus lookup to a plain (String) -> FriendStatus function,
 * forwarding each id unchanged.
 */
package com.evdanex.pexo.ui.navigation

import com.evdanex.pexo.ui.app.PexoAppViewModel
import com.evdanex.pexo.ui.friends.FriendStatus

internal class PexoAppFriendStatusRef(
    private val appViewModel: PexoAppViewModel
) : (String) -> FriendStatus {
    /**
     * Nothing is cached here; each call asks the view model anew.
     */
    override fun invoke(id: String) = appViewModel.friendStatus(id)
}
