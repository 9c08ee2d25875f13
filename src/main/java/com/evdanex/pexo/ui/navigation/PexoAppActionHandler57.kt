/*
 * Bundles the view model, a message callback, two image-picker launchers and shared screen state
 * into one object that can be called like an (AppAction, Int) -> Unit function. Each call passes
 * every stored reference, plus the action and its Int, to the package-level handleAction, which
 * does all the handling. The class itself keeps nothing beyond the references it was built with.
 */
package com.evdanex.pexo.ui.navigation

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.evdanex.pexo.ui.app.AppAction
import com.evdanex.pexo.ui.app.PexoAppViewModel

/**
 * Flags, lottery sub-page, tab and notifications-seen are held as MutableState holders, not copied
 * values. handleAction therefore reads and writes their current contents at call time, and Compose
 * code reading the same holders recomposes on change.
 */
internal class PexoAppActionHandler57(
    private val appViewModel: PexoAppViewModel,
    private val showMessage: (String) -> Unit,
    private val pickStoryImage: ManagedActivityResultLauncher<String, Uri?>,
    private val pickProfileImage: ManagedActivityResultLauncher<String, Uri?>,
    private val showAdmin: MutableState<Boolean>,
    private val showQuiz: MutableState<Boolean>,
    private val showNotifications: MutableState<Boolean>,
    private val showFriends: MutableState<Boolean>,
    private val showSettings: MutableState<Boolean>,
    private val showDashboard: MutableState<Boolean>,
    private val showCreatePage: MutableState<Boolean>,
    private val showWithdraw: MutableState<Boolean>,
    private val showReceive: MutableState<Boolean>,
    private val showHistory: MutableState<Boolean>,
    private val showCard: MutableState<Boolean>,
    private val showServerAdmin: MutableState<Boolean>,
    private val showLottery: MutableState<Boolean>,
    private val lotterySubPage: MutableState<String>,
    private val selectedTab: MutableState<PexoTab>,
    private val notificationsSeen: MutableState<Boolean>
) : (AppAction, Int) -> Unit {
    /**
     * Runs whenever the instance is called like a lambda, for example handler(action, 0).
     */
    override fun invoke(action: AppAction, value: Int) {
        // Fourteen Boolean states sit side by side here, so swapped arguments still compile. Keep
        // this order in step with handleAction's parameters. The value is passed through unchanged.
        return handleAction(appViewModel, showMessage, pickStoryImage, pickProfileImage, showAdmin, showQuiz, showNotifications, showFriends, showSettings, showDashboard, showCreatePage, showWithdraw, showReceive, showHistory, showCard, showServerAdmin, showLottery, lotterySubPage, selectedTab, notificationsSeen, action, value)
    }
}
