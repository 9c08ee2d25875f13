/*
 * Chooses and draws the whole app body. Until isSignedIn is true, only the sign-in flow shows.
 * After that, one full-screen body is picked from the show flags first, then the active page, then
 * the selected tab. Screen callbacks either flip a flag directly or become an AppAction sent to
 * one remembered handler. That handler is given the same MutableState holders as this function, so
 * both read and write one shared set of flags. Later children of the Box paint over earlier ones,
 * which is why the profile editor, composer, story viewer, comment sheet, bottom bar and sidebar
 * come after the body.
 */
package com.evdanex.pexo.ui.navigation

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.evdanex.pexo.data.local.AccountStore
import com.evdanex.pexo.ui.admin.AdminScreen
import com.evdanex.pexo.ui.admin.AppAdminPanel
import com.evdanex.pexo.ui.app.AppAction
import com.evdanex.pexo.ui.app.PexoAppViewModel
import com.evdanex.pexo.ui.auth.AuthFlow
import com.evdanex.pexo.ui.dashboard.DashboardScreen
import com.evdanex.pexo.ui.feed.FeedScreen
import com.evdanex.pexo.ui.friends.FriendsScreen
import com.evdanex.pexo.ui.home.HomeScreen
import com.evdanex.pexo.ui.home.PostComposer
import com.evdanex.pexo.ui.lottery.LotteryScreen
import com.evdanex.pexo.ui.lottery.LotterySubPage
import com.evdanex.pexo.ui.notifications.NoticeDestination
import com.evdanex.pexo.ui.notifications.NotificationsScreen
import com.evdanex.pexo.ui.profile.CreatePageScreen
import com.evdanex.pexo.ui.profile.EditProfileScreen
import com.evdanex.pexo.ui.profile.PageScreen
import com.evdanex.pexo.ui.profile.ProfileScreen
import com.evdanex.pexo.ui.quiz.QuizScreen
import com.evdanex.pexo.ui.reels.ReelsHost
import com.evdanex.pexo.ui.reels.ReelsScreen
import com.evdanex.pexo.ui.settings.SettingsScreen
import com.evdanex.pexo.ui.story.StoryViewer
import com.evdanex.pexo.ui.story.storyGroups
import com.evdanex.pexo.ui.wallet.CardScreen
import com.evdanex.pexo.ui.wallet.HistoryScreen
import com.evdanex.pexo.ui.wallet.ReceiveScreen
import com.evdanex.pexo.ui.wallet.WalletScreen
import com.evdanex.pexo.ui.wallet.WithdrawScreen

/**
 * The app below the Scaffold: the sign-in flow until an account is signed in, then the screen that
 * the overlay flags and the selected tab name, with the view model's overlays, the sidebar and the
 * floating nav on top. Every screen's actions go through handleAction.
 */
@Composable
fun PexoAppContent(
    innerPadding: PaddingValues,
    appViewModel: PexoAppViewModel,
    accountStore: AccountStore,
    showServerAdmin: MutableState<Boolean>,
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
    showLottery: MutableState<Boolean>,
    lotterySubPage: MutableState<String>,
    selectedTab: MutableState<PexoTab>,
    notificationsSeen: MutableState<Boolean>,
    storyPicker: ManagedActivityResultLauncher<String, Uri?>,
    avatarPicker: ManagedActivityResultLauncher<String, Uri?>,
    lotteryPage: LotterySubPage,
    reelsHost: ReelsHost,
    showFloatingNav: Boolean,
    isSignedIn: MutableState<Boolean>,
) {
    // While signed out, nothing below is composed, so neither the back handler nor any flag-driven
    // screen exists yet.
    if (!isSignedIn.value) {
        // The callback fills the view model with the returned account first and sets isSignedIn
        // last, so the first signed-in pass already reads the new profile.
        AuthFlow(appViewModel.googleClientId, appViewModel.googleSignup) { account ->
            appViewModel.applySignedInAccount(
                account.name, account.email, account.handle, account.bio, account.location, account.about,
                account.link, account.fromServer,
            )
            // Only a non-null photoUri string is parsed and set; when it is null the current
            // profile photo is left as it was.
            account.photoUri?.let { appViewModel.setProfilePhoto(Uri.parse(it)) }
            isSignedIn.value = true
        }
        // The early return keeps the signed-in layout out of this pass; setting isSignedIn to true
        // recomposes and takes the branch below.
        return
    }
    // The handler is rebuilt only when one of the four keys changes. The flag holders are passed
    // as objects, so a kept instance still reads and writes their current values. A showMessage
    // lambda with a new identity on every pass would rebuild it every time.
    val onAction = remember(appViewModel, showMessage, storyPicker, avatarPicker) {
        HandleActionFunction(
            appViewModel, showMessage, storyPicker, avatarPicker, showAdmin, showQuiz, showNotifications,
            showFriends, showSettings, showDashboard, showCreatePage, showWithdraw, showReceive, showHistory,
            showCard, showServerAdmin, showLottery, lotterySubPage, selectedTab, notificationsSeen,
        )
    }
    // Shorthand for callbacks that take no arguments; it always sends 0 as the handler's second
    // argument.
    val act = { action: AppAction -> onAction(action, 0) }
    // Every back press while signed in becomes AppAction.Back, so what back closes or leaves is
    // decided by the handler, not here.
    BackHandler { act(AppAction.Back) }

    Box(Modifier.fillMaxSize().padding(innerPadding)) {
        // Read once per pass; the page screen only shows when no flag earlier in the when is set.
        val page = appViewModel.activePage
        // Branch order is priority: the first true flag wins and hides everything after it. With
        // showAdmin and showServerAdmin both true, the server admin screen shows. Its back button
        // clears only showServerAdmin, so the app admin panel appears next.
        when {
            showServerAdmin.value -> AdminScreen(appViewModel, onBack = { showServerAdmin.value = false }, onAction = onAction)
            // The panel opens the server screen by setting showServerAdmin without clearing
            // showAdmin, which is what lets back return to the panel.
            showAdmin.value -> AppAdminPanel(
                appViewModel, onBack = { showAdmin.value = false }, onOpenServerAdmin = { showServerAdmin.value = true },
            )
            // Logout clears the stored account, closes settings and then sets isSignedIn to false,
            // which sends the next pass back to the sign-in flow; no other flag or the selected
            // tab is touched here.
            showSettings.value -> SettingsScreen(
                onBack = { showSettings.value = false },
                onEditProfile = { act(AppAction.EditProfile) },
                onChangePhoto = { act(AppAction.ChangePhoto) },
                onNotifications = { act(AppAction.Notifications) },
                onFriends = { act(AppAction.OpenFriends) },
                onWallet = { act(AppAction.OpenWallet) },
                onDashboard = { act(AppAction.OpenDashboard) },
                onLogout = {
                    accountStore.logout()
                    showSettings.value = false
                    isSignedIn.value = false
                },
            )
            // Values are read from the view model on every pass, so the dashboard follows live
            // changes; postCount and userCount are the sizes of the two lists.
            showDashboard.value -> DashboardScreen(
                name = appViewModel.profile.name,
                coins = appViewModel.pekoCoins,
                friendCount = appViewModel.friendCount,
                postCount = appViewModel.userPosts.size,
                userCount = appViewModel.registeredUsers.size,
                onBack = { showDashboard.value = false },
                onWallet = { act(AppAction.OpenWallet) },
                onProfile = { act(AppAction.OpenProfile) },
                onFriends = { act(AppAction.OpenFriends) },
                onReels = { act(AppAction.OpenReels) },
                onQuiz = { act(AppAction.OpenQuiz) },
                onLottery = { act(AppAction.OpenLottery) },
                onNotifications = { act(AppAction.Notifications) },
                onSettings = { act(AppAction.OpenSettings) },
            )
            showCreatePage.value -> CreatePageScreen(appViewModel, onBack = { showCreatePage.value = false })
            // statusOf and onDismiss go through wrapper objects built from the view model; the
            // other friend callbacks are direct method references.
            showFriends.value -> FriendsScreen(
                statusOf = FriendStatusFunction(appViewModel),
                onConfirm = appViewModel::confirmFriend,
                onDelete = appViewModel::deleteFriendRequest,
                onDismiss = DismissFriendFunction(appViewModel),
                onAdd = appViewModel::addFriend,
                onCancel = appViewModel::cancelFriendRequest,
                onUnfriend = appViewModel::unfriend,
                onBack = { showFriends.value = false },
            )
            // Comments is sent as OpenFeed and Story as OpenHome; the other four destinations map
            // to the action of the same name.
            showNotifications.value -> NotificationsScreen(
                onBack = { showNotifications.value = false },
                onOpen = { destination ->
                    when (destination) {
                        NoticeDestination.Home -> act(AppAction.OpenHome)
                        NoticeDestination.Comments -> act(AppAction.OpenFeed)
                        NoticeDestination.Wallet -> act(AppAction.OpenWallet)
                        NoticeDestination.Story -> act(AppAction.OpenHome)
                        NoticeDestination.Quiz -> act(AppAction.OpenQuiz)
                        NoticeDestination.Reels -> act(AppAction.OpenReels)
                    }
                },
            )
            showQuiz.value -> QuizScreen(onBack = { showQuiz.value = false }, onAction = onAction)
            // The screen content comes from the lotteryPage argument, while opening a sub-page and
            // closing go through helpers that are handed the lotterySubPage holder.
            showLottery.value -> LotteryScreen(
                page = lotteryPage,
                coins = appViewModel.pekoCoins,
                onOpenPage = { openLotterySubPage(lotterySubPage, it) },
                onBack = { closeLottery(showLottery, lotterySubPage) },
                onAction = onAction,
            )
            showReceive.value -> ReceiveScreen(
                coins = appViewModel.pekoCoins,
                receiveNumber = appViewModel.receiveNumber,
                onBack = { showReceive.value = false },
                onSubmit = appViewModel::submitReceiveProof,
            )
            showWithdraw.value -> WithdrawScreen(appViewModel, onBack = { showWithdraw.value = false })
            showHistory.value -> HistoryScreen(appViewModel.receiveRequests, onBack = { showHistory.value = false })
            showCard.value -> CardScreen(onBack = { showCard.value = false })
            // A page opened elsewhere replaces the tab content, and clearActivePage on back drops
            // to the selected tab.
            page != null -> PageScreen(page, onBack = appViewModel::clearActivePage, onMenu = appViewModel::openSidebar)
            else -> when (selectedTab.value) {
                // With no flag and no page, the selected tab decides the body. Home gets its data
                // as separate lists and callbacks rather than the view model itself.
                PexoTab.Home -> HomeScreen(
                    onOpenReels = { act(AppAction.OpenReels) },
                    onOpenFeed = { act(AppAction.OpenFeed) },
                    onOpenQuiz = { act(AppAction.OpenQuiz) },
                    onOpenLottery = { act(AppAction.OpenLottery) },
                    onOpenProfile = { act(AppAction.OpenProfile) },
                    onAction = onAction,
                    myStoryPhotos = appViewModel.myStoryPhotos,
                    onOpenStory = appViewModel::openStory,
                    userPosts = appViewModel.userPosts,
                    onCreatePost = { act(AppAction.CreatePost) },
                    friendStatus = FriendStatusFunction(appViewModel),
                    onFriendClick = appViewModel::onPostFriendClick,
                )
                PexoTab.Feed -> FeedScreen(onAction = onAction)
                PexoTab.Reels -> ReelsScreen(reelsHost)
                PexoTab.Wallet -> WalletScreen(appViewModel, onAction = onAction)
                PexoTab.Profile -> ProfileScreen(appViewModel, onAction = onAction, onToggleFollow = PexoAppToggleFollowRef(appViewModel))
            }
        }

        // From here on, the overlays are driven by view-model state rather than the flags, and
        // they can sit over any body screen, including the admin ones.
        if (appViewModel.editingProfile) {
            EditProfileScreen(
                profile = appViewModel.profile,
                onClose = appViewModel::closeEditProfile,
                onChangePhoto = { act(AppAction.ChangePhoto) },
                onSave = appViewModel::saveProfile,
                error = appViewModel.profileSaveError,
                saving = appViewModel.profileSaving,
                onCheckUsername = usernameAvailableCheck(appViewModel),
            )
        }
        if (appViewModel.composingPost) PostComposer(appViewModel)
        // The viewer opens on the id held in openStoryId and goes away once closeStory clears it;
        // its groups are rebuilt from myStoryPhotos on each pass.
        appViewModel.openStoryId?.let { id ->
            StoryViewer(
                groups = storyGroups(appViewModel.myStoryPhotos),
                startId = id,
                onClose = appViewModel::closeStory,
                onDeletePhoto = appViewModel::deleteStoryPhoto,
            )
        }
        // The sheet content is built once per view model and given the commentPostIdState holder
        // rather than the current id, so the kept instance still reads the id as it changes;
        // invoke(this) passes the AnimatedVisibility scope.
        AnimatedVisibility(visible = appViewModel.commentPostId != null) {
            remember(appViewModel) { CommentSheetContent(appViewModel.commentPostIdState, appViewModel) }.invoke(this)
        }
        // Tab taps become the matching Open action instead of writing selectedTab here, so tabs
        // change through the same handler as every other navigation. The notification dot shows
        // while notificationsSeen is false.
        if (showFloatingNav) {
            PexoBottomBar(
                selectedTab = selectedTab.value,
                onTabSelected = { tab ->
                    act(
                        when (tab) {
                            PexoTab.Home -> AppAction.OpenHome
                            PexoTab.Reels -> AppAction.OpenReels
                            PexoTab.Feed -> AppAction.OpenFeed
                            PexoTab.Wallet -> AppAction.OpenWallet
                            PexoTab.Profile -> AppAction.OpenProfile
                        },
                    )
                },
                onCreateClick = { act(AppAction.CreatePost) },
                onNotificationsClick = { act(AppAction.Notifications) },
                notificationsOpen = showNotifications.value,
                showNotificationDot = !notificationsSeen.value,
                modifier = Modifier.align(Alignment.BottomCenter),
            )
        }
        // Drawn last, the sidebar covers the bottom bar and every overlay; it takes the same flag
        // holders and pickers as the action handler.
        AnimatedVisibility(visible = appViewModel.sidebarOpen) {
            SidebarContent(
                appViewModel, showMessage, showAdmin, showQuiz, showNotifications, showFriends, showSettings,
                showDashboard, showCreatePage, showWithdraw, showReceive, showHistory, showCard, showServerAdmin,
                showLottery, lotterySubPage, selectedTab, notificationsSeen, storyPicker, avatarPicker,
            )
        }
    }
}
