package com.evdanex.pexo.ui.navigation

import com.evdanex.pexo.ui.app.PexoAppViewModel
import com.evdanex.pexo.ui.friends.FriendStatus

internal class PexoAppFriendStatusRef67(
    private val receiver: PexoAppViewModel
) : (String) -> FriendStatus {
    /**
     * Nothing is cached here; each call asks the view model anew.
     */
    override fun invoke(id: String) = receiver.friendStatus(id)
}
