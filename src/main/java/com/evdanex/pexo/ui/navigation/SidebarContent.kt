/*
 * Builds the app sidebar and turns its callbacks into view model calls and overlay flag changes.
 * Navigation actions go to handleAction with every overlay flag, both image pickers and the tab
 * state. Opening a page or the page creator first hands all overlay flags to closeOverlays. The
 * friend button picks its call from the user's current friend status. Each callback is wrapped in
 * remember, keyed on the values it captures, so recomposition reuses one lambda until one of those
 * values changes.
 */
package com.evdanex.pexo.ui.navigation

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.evdanex.pexo.data.model.RemotePage
import com.evdanex.pexo.ui.app.AppAction
import com.evdanex.pexo.ui.app.PexoAppViewModel
import com.evdanex.pexo.ui.friends.FriendStatus

@Composable
internal fun AnimatedVisibilityScope.SidebarContent(
    appViewModel: PexoAppViewModel,
    showMessage: (String) -> Unit,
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
    pickStoryImage: ManagedActivityResultLauncher<String, Uri?>,
    pickProfileImage: ManagedActivityResultLauncher<String, Uri?>,
) {
    // Keyed on the view model alone, since that is all this lambda captures; a new view model
    // instance yields a new lambda.
    val closeSidebar = remember(appViewModel) {
        {
            appViewModel.closeSidebar()
            // Ends the block with Unit so the lambda is typed () -> Unit whatever closeSidebar
            // returns.
            Unit
        }
    }
    // The keys list every captured value, so a replaced MutableState or a new showMessage instance
    // rebuilds the lambda rather than leaving handleAction on the old one; a showMessage created
    // fresh on each recomposition rebuilds it every time.
    val onAction = remember(
        appViewModel, showMessage, pickStoryImage, pickProfileImage, showAdmin,
        showQuiz, showNotifications, showFriends, showSettings, showDashboard,
        showCreatePage, showWithdraw, showReceive, showHistory, showCard,
        showServerAdmin, showLottery, lotterySubPage, selectedTab, notificationsSeen,
    ) {
        { action: AppAction ->
            handleAction(
                appViewModel, showMessage, pickStoryImage, pickProfileImage,
                showAdmin, showQuiz, showNotifications, showFriends, showSettings,
                showDashboard, showCreatePage, showWithdraw, showReceive, showHistory,
                showCard, showServerAdmin, showLottery, lotterySubPage, selectedTab,
                notificationsSeen, action,
            )
        }
    }
    // Profile, page list and active page id are read from the view model during composition;
    // activePageId is null when no page is active.
    AppSidebar(
        onClose = closeSidebar,
        onNavigate = onAction,
        profileName = appViewModel.profile.name,
        profilePhoto = appViewModel.profile.photoPath,
        pages = appViewModel.pages,
        activePageId = appViewModel.activePage?.id,
        onOpenPage = remember(
            appViewModel, showQuiz, showNotifications, showFriends, showSettings,
            showDashboard, showCreatePage, showWithdraw, showReceive, showHistory,
            showCard, showAdmin, showServerAdmin, showLottery, lotterySubPage,
        ) {
            { page: RemotePage ->
                closeOverlays(
                    appViewModel, showQuiz, showNotifications, showFriends,
                    showSettings, showDashboard, showCreatePage, showWithdraw,
                    showReceive, showHistory, showCard, showAdmin, showServerAdmin,
                    showLottery, lotterySubPage,
                )
                // Called after closeOverlays, which also receives the view model, so showing the
                // page is the last change made in this callback.
                appViewModel.showPage(page)
            }
        },
        onCreatePage = remember(
            appViewModel, showQuiz, showNotifications, showFriends, showSettings,
            showDashboard, showCreatePage, showWithdraw, showReceive, showHistory,
            showCard, showAdmin, showServerAdmin, showLottery, lotterySubPage,
        ) {
            {
                // Close every other overlay before opening the page creator
                closeOverlays(
                    appViewModel, showQuiz, showNotifications, showFriends,
                    showSettings, showDashboard, showCreatePage, showWithdraw,
                    showReceive, showHistory, showCard, showAdmin, showServerAdmin,
                    showLottery, lotterySubPage,
                )
                // Set after closeOverlays, which is handed this same flag, so the creator stays
                // open even if that call clears it.
                showCreatePage.value = true
            }
        },
        onAddFriend = remember(appViewModel) {
            { id: String ->
                when (appViewModel.friendStatus(id)) {
                    // The status decides the call: an incoming request is confirmed, no relation
                    // sends a request, and a pending own request is cancelled; any other status
                    // does nothing.
                    FriendStatus.INCOMING -> appViewModel.confirmFriend(id)
                    FriendStatus.NONE -> appViewModel.addFriend(id)
                    FriendStatus.REQUESTED -> appViewModel.cancelFriendRequest(id)
                    else -> Unit
                }
            }
        },
        modifier = Modifier.fillMaxSize(),
    )
}
