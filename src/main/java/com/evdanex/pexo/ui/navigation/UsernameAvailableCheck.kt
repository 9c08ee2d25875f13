/*
 * Wraps the view model's username check as a suspend lambda taking a handle.
 */
package com.evdanex.pexo.ui.navigation

import com.evdanex.pexo.ui.app.PexoAppViewModel

internal fun usernameAvailableCheck(
    appViewModel: PexoAppViewModel,
): suspend (String) -> Boolean = { handle ->
    appViewModel.usernameAvailable(handle)
}
