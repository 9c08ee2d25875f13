package com.evdanex.pexo.ui.navigation

import android.app.Application
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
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

@Composable
fun PexoApp(
    appViewModel: PexoAppViewModel = viewModel(
        factory = ViewModelProvider.AndroidViewModelFactory.getInstance(LocalContext.current.applicationContext as Application),
    ),
) {
    var selectedTab by rememberSaveable { mutableStateOf(PexoTab.Home) }
    var showQuiz by rememberSaveable { mutableStateOf(false) }
    var showLottery by rememberSaveable { mutableStateOf(false) }
    var showAdmin by rememberSaveable { mutableStateOf(false) }
    var showServerAdmin by rememberSaveable { mutableStateOf(false) }
    var showNotifications by rememberSaveable { mutableStateOf(false) }
    var showFriends by rememberSaveable { mutableStateOf(false) }
    var showSettings by rememberSaveable { mutableStateOf(false) }
    var showDashboard by rememberSaveable { mutableStateOf(false) }
    var showCreatePage by rememberSaveable { mutableStateOf(false) }
    var showWithdraw by rememberSaveable { mutableStateOf(false) }
    var showReceive by rememberSaveable { mutableStateOf(false) }
    var showHistory by rememberSaveable { mutableStateOf(false) }
    var showCard by rememberSaveable { mutableStateOf(false) }
    var notificationsSeen by rememberSaveable { mutableStateOf(false) }
    var lotterySubPage by rememberSaveable { mutableStateOf(LotterySubPage.Main.name) }
    // The sub-page is saved as its enum name because rememberSaveable stores it as a plain string.
    // An unknown name falls back to Main.
    val lotteryPage = LotterySubPage.entries.firstOrNull { it.name == lotterySubPage } ?: LotterySubPage.Main
    // GetContent delivers null when the user backs out of the picker, so nothing is added then.
    val storyPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) appViewModel.addStoryPhoto(uri)
    }
    val avatarPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) appViewModel.setProfilePhoto(uri)
    }
    val context = LocalContext.current
    val accountStore = remember(context) { AccountStore(context) }
    // Read once from AccountStore on first composition. Plain remember means it is read again
    // after the activity is recreated.
    var isSignedIn by remember { mutableStateOf(accountStore.isLoggedIn()) }
    val snackbarHostState = remember { SnackbarHostState() }
    val reelsHost = rememberReelsHost()
    val scope = rememberCoroutineScope()
    // Keyed on scope so the same lambda is reused across recompositions. showSnackbar suspends, so
    // each message runs in its own coroutine.
    val showMessage: (String) -> Unit = remember(scope) {
        { msg: String ->
            scope.launch { snackbarHostState.showSnackbar(msg) }
        }
    }
    // Plain remember, so the splash shows again whenever composition restarts, such as after a
    // configuration change.
    var showSplash by remember { mutableStateOf(true) }

    // Hide the splash overlay after a short delay
    LaunchedEffect(Unit) {
        delay(1_600)
        showSplash = false
    }

    // Reloads users every time the dashboard becomes visible, including when a restored state
    // starts with it already open.
    LaunchedEffect(showDashboard) {
        if (showDashboard) {
            appViewModel.loadRegisteredUsers()
        }
    }

    // Resetting the sub-page makes the next open start at Main.
    fun closeLottery() {
        showLottery = false
        lotterySubPage = LotterySubPage.Main.name
    }

    fun openLotterySubPage(page: LotterySubPage) {
        lotterySubPage = page.name
    }

    // Resets every overlay flag and view-model overlay, so opening one screen never stacks it on
    // another. Leaves selectedTab and notificationsSeen as they are.
    fun closeOverlays() {
        showQuiz = false
        showNotifications = false
        showFriends = false
        showSettings = false
        showDashboard = false
        showCreatePage = false
        showWithdraw = false
        showReceive = false
        showHistory = false
        showCard = false
        showAdmin = false
        showServerAdmin = false
        appViewModel.clearActivePage()
        closeLottery()
        appViewModel.closeSidebar()
        appViewModel.closeStory()
        appViewModel.closeComposer()
        appViewModel.closeEditProfile()
    }

    fun handleAction(action: AppAction, value: Int = 0) {
        // Only OpenAdmin gets past this gate, so the admin panel stays reachable to turn buttons
        // back on; every other action just shows the notice.
        if (!appViewModel.buttonsEnabled && action != AppAction.OpenAdmin) {
            showMessage("Buttons disabled — enable in Admin Panel")
            return
        }
        when (action) {
            // Unlike other screens, admin opens over the current state; only the sidebar is
            // closed.
            AppAction.OpenAdmin -> {
                appViewModel.closeSidebar()
                showAdmin = true
            }
            AppAction.OpenHome -> {
                closeOverlays()
                selectedTab = PexoTab.Home
            }
            AppAction.OpenFriends -> {
                closeOverlays()
                showFriends = true
            }
            AppAction.OpenSettings -> {
                closeOverlays()
                showSettings = true
            }
            AppAction.OpenDashboard -> {
                closeOverlays()
                showDashboard = true
            }
            AppAction.OpenProfile -> {
                closeOverlays()
                selectedTab = PexoTab.Profile
            }
            AppAction.OpenWallet -> {
                closeOverlays()
                selectedTab = PexoTab.Wallet
            }
            AppAction.OpenReels -> {
                closeOverlays()
                selectedTab = PexoTab.Reels
            }
            AppAction.OpenFeed -> {
                closeOverlays()
                selectedTab = PexoTab.Feed
            }
            AppAction.OpenQuiz -> {
                closeOverlays()
                showQuiz = true
            }
            AppAction.OpenLottery -> {
                closeOverlays()
                lotterySubPage = LotterySubPage.Main.name
                showLottery = true
            }
            // No overlays are closed, so the coin grant happens in place.
            AppAction.WalletAdd -> {
                appViewModel.addCoins(100)
                showMessage("+100 Peko Coins added")
            }
            // The order matters: closeOverlays clears showReceive, so the sub-screen flag must be
            // set after it.
            AppAction.WalletReceive -> {
                closeOverlays()
                selectedTab = PexoTab.Wallet
                showReceive = true
            }
            AppAction.WalletWithdraw -> {
                closeOverlays()
                selectedTab = PexoTab.Wallet
                showWithdraw = true
            }
            AppAction.WalletHistory -> {
                closeOverlays()
                selectedTab = PexoTab.Wallet
                showHistory = true
            }
            AppAction.WalletCard -> {
                closeOverlays()
                selectedTab = PexoTab.Wallet
                showCard = true
            }
            AppAction.WalletConvert -> showMessage(action.feedback)
            AppAction.QuizPlay -> {
                appViewModel.addCoins(50)
                showMessage("Quiz complete! +50 Peko Coins")
            }
            // value is the ticket price passed by the caller and defaults to 0. The message
            // depends on whether deductCoins reports success.
            AppAction.LotteryPlay -> {
                if (appViewModel.deductCoins(value)) {
                    showMessage("Ticket purchased for $value Peko Coins")
                } else {
                    showMessage("Not enough Peko Coins (need $value)")
                }
            }
            // notificationsSeen is only ever set to true here.
            AppAction.Notifications -> {
                closeOverlays()
                notificationsSeen = true
                showNotifications = true
            }
            AppAction.CreatePost -> {
                closeOverlays()
                appViewModel.openComposer(false)
            }

            AppAction.ChoosePhoto, AppAction.FeedPhoto -> {
                closeOverlays()
                appViewModel.openComposer(true)
            }
            AppAction.CreateStory, AppAction.AddToStory -> storyPicker.launch("image/*")
            AppAction.CreatePage -> {
                closeOverlays()
                showCreatePage = true
            }
            AppAction.ChangePhoto -> avatarPicker.launch("image/*")
            AppAction.EditProfile -> appViewModel.openEditProfile()
            // Back closes one layer per press, in this order: profile editor, composer, then the
            // listed overlays, then lottery, then the tab falls back to Home. Withdraw, receive,
            // history, card and server-admin flags are not checked here.
            AppAction.Back -> {
                when {
                    appViewModel.editingProfile -> appViewModel.closeEditProfile()
                    appViewModel.composingPost -> appViewModel.closeComposer()
                    showSettings -> showSettings = false
                    showCreatePage -> showCreatePage = false
                    showDashboard -> showDashboard = false
                    showFriends -> showFriends = false
                    showNotifications -> showNotifications = false
                    showAdmin -> showAdmin = false
                    showQuiz -> showQuiz = false
                    showLottery -> closeLottery()
                    selectedTab != PexoTab.Home -> selectedTab = PexoTab.Home
                    else -> showMessage("Already on Home")
                }
            }
            else -> showMessage(action.feedback)
        }
    }

    // The floating nav hides on the Wallet tab and over full-screen overlays. Quiz, lottery,
    // friends and notifications are not listed, so it stays visible over them.
    val showFloatingNav = isSignedIn &&
        selectedTab != PexoTab.Wallet &&
        !showAdmin &&
        !showServerAdmin &&
        !showSettings &&
        !showDashboard &&
        !showCreatePage &&
        !showWithdraw &&
        !showReceive &&
        !showHistory &&
        !showCard &&
        appViewModel.activePage == null &&
        appViewModel.commentPostId == null &&
        appViewModel.openStoryId == null &&
        !appViewModel.composingPost &&
        !appViewModel.editingProfile

    // The splash is drawn after the Scaffold inside this Box, so it sits on top of the app until
    // it fades out.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
    CompositionLocalProvider(LocalPexoAppViewModel provides appViewModel) {
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            snackbarHost = { PexoAppSnackbar(snackbarHostState) },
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
    // The fade lasts 280 ms, starting after the 1,600 ms delay, so the splash is fully gone about
    // 1.9 s after launch.
    AnimatedVisibility(
        visible = showSplash,
        exit = fadeOut(animationSpec = tween(280)),
    ) {
        PexoAppSplash()
    }
    }
}
