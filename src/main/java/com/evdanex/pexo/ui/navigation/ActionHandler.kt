package com.evdanex.pexo.ui.navigation

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.evdanex.pexo.ui.app.AppAction
import com.evdanex.pexo.ui.app.PexoAppViewModel

// Binds the screen state to handleAction, leaving the action and its Int argument open
private fun actionHandler(
    appViewModel: PexoAppViewModel,
    showMessage: (String) -> Unit,
    pickStoryImage: ManagedActivityResultLauncher<String, Uri?>,
    pickProfileImage: ManagedActivityResultLauncher<String, Uri?>,
    showAdmin: MutableState<Boolean>,
    showQuiz: MutableState<Boolean>,
    showNotifications: MutableState<Boolean>,
    showFriends: MutableState<Boolean>,
    showSettings: MutableState<Boolean>,
    showDashboard: MutableState<Boolean>,
    showCreatePage: MutableState<Boolean>,
    showWithdraw: MutableState<Boolean>,
    showReceive: MutableState<Boolean>,
    showHistory: MutableState<Boolean>,
    showCard: MutableState<Boolean>,
    showServerAdmin: MutableState<Boolean>,
    showLottery: MutableState<Boolean>,
    lotterySubPage: MutableState<String>,
    selectedTab: MutableState<PexoTab>,
    notificationsSeen: MutableState<Boolean>,
): (AppAction, Int) -> Unit = { action, value ->
    handleAction(
        appViewModel, showMessage, pickStoryImage, pickProfileImage,
        showAdmin, showQuiz, showNotifications, showFriends, showSettings,
        showDashboard, showCreatePage, showWithdraw, showReceive, showHistory,
        showCard, showServerAdmin, showLottery, lotterySubPage, selectedTab,
        notificationsSeen, action, value,
    )
}
