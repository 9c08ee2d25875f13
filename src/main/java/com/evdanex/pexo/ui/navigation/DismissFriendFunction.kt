/*
 * Adapts the view model's dismissFriend into a (String) -> Unit function value.
 */
package com.evdanex.pexo.ui.navigation

import com.evdanex.pexo.ui.app.PexoAppViewModel

class DismissFriendFunction(
    private val appViewModel: PexoAppViewModel,
) : (String) -> Unit {
    override fun invoke(userId: String) =
        appViewModel.dismissFriend(userId)
}
