/*
 * Holds the app's navigation state as saveable flags: one per overlay screen, the selected tab and
 * the lottery sub-page name. PexoApp passes these flags, as MutableState, to PexoAppContent, which
 * draws the screens. User actions go through handleAction, which flips the same flags and calls
 * PexoAppViewModel. Most navigation actions first run closeOverlays, so only the requested overlay
 * stays open. A splash overlay is drawn above the Scaffold and fades out after a fixed delay.
 */
package com.evdanex.pexo.ui.navigation

import android.app.Application
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evdanex.pexo.data.local.AccountStore
import com.evdanex.pexo.ui.app.AppAction
import com.evdanex.pexo.ui.app.PexoAppViewModel
import com.evdanex.pexo.ui.components.LocalPexoAppViewModel
import com.evdanex.pexo.ui.lottery.LotterySubPage
import com.evdanex.pexo.ui.reels.rememberReelsHost
import com.evdanex.pexo.ui.theme.PexoBackground
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Root composable. The default view model comes from AndroidViewModelFactory, which needs the
 * application context cast to Application.
 */
@Composable
fun PexoApp(
    appViewModel: PexoAppViewModel = viewModel(
        factory = ViewModelProvider.AndroidViewModelFactory.getInstance(LocalContext.current.applicationContext as Application),
    ),
) {
    // These flags use rememberSaveable, so the open screens and the tab survive activity
    // recreation through saved instance state.
    val selectedTab = rememberSaveable { mutableStateOf(PexoTab.Home) }
    val showQuiz = rememberSaveable { mutableStateOf(false) }
    val showLottery = rememberSaveable { mutableStateOf(false) }
    val showAdmin = rememberSaveable { mutableStateOf(false) }
    val showServerAdmin = rememberSaveable { mutableStateOf(false) }
    val showNotifications = rememberSaveable { mutableStateOf(false) }
    val showFriends = rememberSaveable { mutableStateOf(false) }
    val showSettings = rememberSaveable { mutableStateOf(false) }
    val showDashboard = rememberSaveable { mutableStateOf(false) }
    val showCreatePage = rememberSaveable { mutableStateOf(false) }
    val showWithdraw = rememberSaveable { mutableStateOf(false) }
    val showReceive = rememberSaveable { mutableStateOf(false) }
    val showHistory = rememberSaveable { mutableStateOf(false) }
    val showCard = rememberSaveable { mutableStateOf(false) }
    val notificationsSeen = rememberSaveable { mutableStateOf(false) }
    // The sub-page is stored as the enum's name string rather than the enum itself.
    val lotterySubPage = rememberSaveable { mutableStateOf(LotterySubPage.Main.name) }
    // Maps the saved name back to an entry; a name that matches no entry falls back to Main.
    val lotteryPage = LotterySubPage.entries.firstOrNull { it.name == lotterySubPage.value } ?: LotterySubPage.Main
    // GetContent returns a null uri when the user cancels; in that case nothing is added.
    val storyPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) appViewModel.addStoryPhoto(uri)
    }
    val avatarPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) appViewModel.setProfilePhoto(uri)
    }
    val context = LocalContext.current
    // The store is rebuilt only if the context instance changes.
    val accountStore = remember(context) { AccountStore(context) }
    // Read once from the store on first composition and not saved; after recreation it is read
    // from the store again. Sign-in changes flow back through this state, which PexoAppContent
    // receives.
    val isSignedIn = remember { mutableStateOf(accountStore.isLoggedIn()) }
    val snackbarHostState = remember { SnackbarHostState() }
    val reelsHost = rememberReelsHost()
    val scope = rememberCoroutineScope()
    // Remembered against scope so children get a stable lambda. Each call launches a coroutine,
    // because showSnackbar suspends until the snackbar is dismissed.
    val showMessage: (String) -> Unit = remember(scope) {
        { msg: String ->
            scope.launch { snackbarHostState.showSnackbar(msg) }
        }
    }
    // Uses plain remember, so the splash shows again whenever the activity is recreated.
    var showSplash by remember { mutableStateOf(true) }

    // Hide the splash overlay after a short delay
    LaunchedEffect(Unit) {
        // 1.6 seconds before the fade-out starts.
        delay(1_600)
        showSplash = false
    }

    // The effect restarts on each change of the flag but loads users only on a change to true, so
    // closing the dashboard does not trigger a reload.
    LaunchedEffect(showDashboard.value) {
        if (showDashboard.value) {
            appViewModel.loadRegisteredUsers()
        }
    }

    // Recomputed on every recomposition. It is true only when signed in, off the Wallet tab, with
    // none of the listed flags set and no view-model page, comment thread, story, composer or
    // profile editor open. Quiz, lottery, notifications and friends are not in this list.
    val showFloatingNav = isSignedIn.value &&
        selectedTab.value != PexoTab.Wallet &&
        !showAdmin.value &&
        !showServerAdmin.value &&
        !showSettings.value &&
        !showDashboard.value &&
        !showCreatePage.value &&
        !showWithdraw.value &&
        !showReceive.value &&
        !showHistory.value &&
        !showCard.value &&
        appViewModel.activePage == null &&
        appViewModel.commentPostId == null &&
        appViewModel.openStoryId == null &&
        !appViewModel.composingPost &&
        !appViewModel.editingProfile

    // The Box stacks its children, so the splash composed after the Scaffold draws over it.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
    // Exposes the same view model to descendants through a composition local, so deeper screens
    // need not receive it as a parameter.
    CompositionLocalProvider(LocalPexoAppViewModel provides appViewModel) {
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            snackbarHost = { SnackbarHost(snackbarHostState) },
            containerColor = PexoBackground,
        ) { innerPadding ->
            PexoAppContent(
                innerPadding = innerPadding,
                appViewModel = appViewModel,
                accountStore = accountStore,
                showServerAdmin = showServerAdmin,
                showMessage = showMessage,
                showAdmin = showAdmin,
                showQuiz = showQuiz,
                showNotifications = showNotifications,
                showFriends = showFriends,
                showSettings = showSettings,
                showDashboard = showDashboard,
                showCreatePage = showCreatePage,
                showWithdraw = showWithdraw,
                showReceive = showReceive,
                showHistory = showHistory,
                showCard = showCard,
                showLottery = showLottery,
                lotterySubPage = lotterySubPage,
                selectedTab = selectedTab,
                notificationsSeen = notificationsSeen,
                storyPicker = storyPicker,
                avatarPicker = avatarPicker,
                lotteryPage = lotteryPage,
                reelsHost = reelsHost,
                showFloatingNav = showFloatingNav,
                isSignedIn = isSignedIn,
            )
        }
    }
    // Starts visible, so the splash appears at once; when showSplash turns false it fades out over
    // 280 ms.
    AnimatedVisibility(
        visible = showSplash,
        exit = fadeOut(animationSpec = tween(280)),
    ) {
        AppOpenSplash()
    }
    }
}

/**
 * Resetting the sub-page means the next time the lottery opens, it starts on Main.
 */
fun closeLottery(showLottery: MutableState<Boolean>, lotterySubPage: MutableState<String>) {
    showLottery.value = false
    lotterySubPage.value = LotterySubPage.Main.name
}

/**
 * Changes only the sub-page name; the lottery stays open or closed as it was.
 */
fun openLotterySubPage(lotterySubPage: MutableState<String>, page: LotterySubPage) {
    lotterySubPage.value = page.name
}

/**
 * Clears every overlay flag and view-model sub-screen. It leaves selectedTab and notificationsSeen
 * alone, so the current tab stays selected.
 */
fun closeOverlays(
    appViewModel: PexoAppViewModel,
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
    showAdmin: MutableState<Boolean>,
    showServerAdmin: MutableState<Boolean>,
    showLottery: MutableState<Boolean>,
    lotterySubPage: MutableState<String>,
) {
    showQuiz.value = false
    showNotifications.value = false
    showFriends.value = false
    showSettings.value = false
    showDashboard.value = false
    showCreatePage.value = false
    showWithdraw.value = false
    showReceive.value = false
    showHistory.value = false
    showCard.value = false
    showAdmin.value = false
    showServerAdmin.value = false
    // The view-model calls run after the flags are cleared; each closes one sub-screen: active
    // page, lottery, sidebar, story, composer and profile editor.
    appViewModel.clearActivePage()
    closeLottery(showLottery, lotterySubPage)
    appViewModel.closeSidebar()
    appViewModel.closeStory()
    appViewModel.closeComposer()
    appViewModel.closeEditProfile()
}

/**
 * Applies one AppAction to the shared state. value is read only by LotteryPlay, as the ticket
 * cost, and defaults to 0.
 */
fun handleAction(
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
    action: AppAction,
    value: Int = 0,
) {
    // This local function shadows the top-level closeOverlays, so each branch can call it without
    // repeating its fifteen arguments.
    fun closeOverlays() = closeOverlays(
        appViewModel, showQuiz, showNotifications, showFriends, showSettings, showDashboard, showCreatePage,
        showWithdraw, showReceive, showHistory, showCard, showAdmin, showServerAdmin, showLottery, lotterySubPage,
    )

    // While buttons are disabled, every action except OpenAdmin only shows a message. This keeps
    // the admin panel reachable so the switch can be turned back on.
    if (!appViewModel.buttonsEnabled && action != AppAction.OpenAdmin) {
        showMessage("Buttons disabled — enable in Admin Panel")
        return
    }
    when (action) {
        // Closes only the sidebar and leaves other overlays as they are, unlike the other Open
        // actions.
        AppAction.OpenAdmin -> {
            appViewModel.closeSidebar()
            showAdmin.value = true
        }
        AppAction.OpenHome -> {
            closeOverlays()
            selectedTab.value = PexoTab.Home
        }
        AppAction.OpenFriends -> {
            closeOverlays()
            showFriends.value = true
        }
        AppAction.OpenSettings -> {
            closeOverlays()
            showSettings.value = true
        }
        AppAction.OpenDashboard -> {
            closeOverlays()
            showDashboard.value = true
        }
        AppAction.OpenProfile -> {
            closeOverlays()
            selectedTab.value = PexoTab.Profile
        }
        AppAction.OpenWallet -> {
            closeOverlays()
            selectedTab.value = PexoTab.Wallet
        }
        AppAction.OpenReels -> {
            closeOverlays()
            selectedTab.value = PexoTab.Reels
        }
        AppAction.OpenFeed -> {
            closeOverlays()
            selectedTab.value = PexoTab.Feed
        }
        AppAction.OpenQuiz -> {
            closeOverlays()
            showQuiz.value = true
        }
        AppAction.OpenLottery -> {
            closeOverlays()
            lotterySubPage.value = LotterySubPage.Main.name
            showLottery.value = true
        }
        // Adds coins without closing overlays or changing the tab.
        AppAction.WalletAdd -> {
            appViewModel.addCoins(100)
            showMessage("+100 Peko Coins added")
        }
        // The wallet actions switch to the Wallet tab and then raise one sheet flag. Because
        // closeOverlays cleared the other wallet flags first, only one sheet is up.
        AppAction.WalletReceive -> {
            closeOverlays()
            selectedTab.value = PexoTab.Wallet
            showReceive.value = true
        }
        AppAction.WalletWithdraw -> {
            closeOverlays()
            selectedTab.value = PexoTab.Wallet
            showWithdraw.value = true
        }
        AppAction.WalletHistory -> {
            closeOverlays()
            selectedTab.value = PexoTab.Wallet
            showHistory.value = true
        }
        AppAction.WalletCard -> {
            closeOverlays()
            selectedTab.value = PexoTab.Wallet
            showCard.value = true
        }
        AppAction.WalletConvert -> showMessage(action.feedback)
        AppAction.QuizPlay -> {
            appViewModel.addCoins(50)
            showMessage("Quiz complete! +50 Peko Coins")
        }
        AppAction.LotteryPlay -> {
            // deductCoins reports whether the deduction happened. With value 20, the message reads
            // "Ticket purchased for 20 Peko Coins" or "Not enough Peko Coins (need 20)".
            if (appViewModel.deductCoins(value)) {
                showMessage("Ticket purchased for $value Peko Coins")
            } else {
                showMessage("Not enough Peko Coins (need $value)")
            }
        }
        // notificationsSeen is set here and is not cleared by closeOverlays, so it stays true
        // after the panel closes.
        AppAction.Notifications -> {
            closeOverlays()
            notificationsSeen.value = true
            showNotifications.value = true
        }
        AppAction.CreatePost -> {
            closeOverlays()
            appViewModel.openComposer(false)
        }

        // Both actions open the composer with true, which differs from CreatePost's false.
        AppAction.ChoosePhoto, AppAction.FeedPhoto -> {
            closeOverlays()
            appViewModel.openComposer(true)
        }
        // The pickers request any image MIME type without closing overlays; the chosen uri is
        // handled by the callbacks registered in PexoApp.
        AppAction.CreateStory, AppAction.AddToStory -> pickStoryImage.launch("image/*")
        AppAction.CreatePage -> {
            closeOverlays()
            showCreatePage.value = true
        }
        AppAction.ChangePhoto -> pickProfileImage.launch("image/*")
        AppAction.EditProfile -> appViewModel.openEditProfile()
        // Closes only the first open item in this order. For example, with settings and quiz both
        // open, settings closes first. Withdraw, receive, history, card, server admin and
        // view-model pages are not checked, so with only those open, Back moves to the Home tab or
        // shows the message.
        AppAction.Back -> {
            when {
                appViewModel.editingProfile -> appViewModel.closeEditProfile()
                appViewModel.composingPost -> appViewModel.closeComposer()
                showSettings.value -> showSettings.value = false
                showCreatePage.value -> showCreatePage.value = false
                showDashboard.value -> showDashboard.value = false
                showFriends.value -> showFriends.value = false
                showNotifications.value -> showNotifications.value = false
                showAdmin.value -> showAdmin.value = false
                showQuiz.value -> showQuiz.value = false
                showLottery.value -> closeLottery(showLottery, lotterySubPage)
                selectedTab.value != PexoTab.Home -> selectedTab.value = PexoTab.Home
                else -> showMessage("Already on Home")
            }
        }
        else -> showMessage(action.feedback)
    }
}
