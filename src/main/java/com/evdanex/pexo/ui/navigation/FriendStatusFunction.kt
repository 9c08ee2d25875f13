/*
 * Adapts the view model's friendStatus lookup into a (String) -> FriendStatus function value,
 * keeping no state itself.
 */
package com.evdanex.pexo.ui.navigation

import com.evdanex.pexo.ui.app.PexoAppViewModel
import com.evdanex.pexo.ui.friends.FriendStatus

class FriendStatusFunction(
    private val appViewModel: PexoAppViewModel,
) : (String) -> FriendStatus {
    override fun invoke(userId: String): FriendStatus =
        appViewModel.friendStatus(userId)
}
