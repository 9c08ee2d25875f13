/*
 * Drives MainActivity end to end under Robolectric at a 400 by 900 dp size, with Google sign-in
 * shadowed. Each test starts the activity through launch, which can seed a signed-in session
 * first. The private helpers find nodes by text or content description, act through semantics
 * actions, and poll with compose.waitUntil against the view model or the backend API. The tag goes
 * into names, emails and post text so rows from other test instances cannot match. Tests that
 * change shared state, such as the device id, a system property, the admin token or the config,
 * restore it in finally blocks.
 */
package com.evdanex.pexo

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.evdanex.pexo.data.local.AccountStore
import com.evdanex.pexo.data.model.AdminConfigUpdateRequest
import com.evdanex.pexo.data.model.AdminLoginRequest
import com.evdanex.pexo.data.model.AuthRequest
import com.evdanex.pexo.data.model.PageCreateRequest
import com.evdanex.pexo.data.model.PostCreateRequest
import com.evdanex.pexo.data.model.ProfileUpdateRequest
import com.evdanex.pexo.data.remote.ApiClient
import com.evdanex.pexo.data.remote.DeviceIdProvider
import com.evdanex.pexo.data.remote.TokenProvider
import com.evdanex.pexo.stubs.google.GoogleSignInStandIn
import com.evdanex.pexo.ui.app.PexoAppViewModel
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app as a user runs it: MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp", shadows = [GoogleSignInStandIn::class])
class MainActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = RuntimeEnvironment.getApplication() as PexoApplication
    /**
     * System.nanoTime written in base 36 gives a short alphanumeric string that differs between
     * test instances.
     */
    private val tag = System.nanoTime().toString(36)
    private lateinit var scenario: ActivityScenario<MainActivity>

    private fun launch(signedIn: Boolean = true) {
        // getInstance keeps the first Application it is given; PexoApp's view model gets this test's.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        // The session is stored before the activity starts, so the app opens on Home with the
        // account "Sam" plus the tag.
        if (signedIn) AccountStore(app).openSession("Sam $tag", "sam$tag@pexo.test", true)
        scenario = ActivityScenario.launch(MainActivity::class.java)
        if (signedIn) {
            // Home's composer prompt marks a signed-in start, and waiting for isSyncing to clear
            // keeps later steps from racing the first sync.
            await("What's on your mind?")
            compose.waitUntil(10_000) { !vm().isSyncing }
        }
    }

    @After
    fun close() = scenario.close()

    /**
     * Within one activity the provider returns the stored instance, so this reads the same view
     * model the UI uses. The factory matters only when none exists yet.
     */
    private fun vm(): PexoAppViewModel {
        lateinit var vm: PexoAppViewModel
        scenario.onActivity {
            vm = ViewModelProvider(it, ViewModelProvider.AndroidViewModelFactory.getInstance(app))[PexoAppViewModel::class.java]
        }
        return vm
    }

    /**
     * With substring true, any node whose text contains the given text counts. The wait fails
     * after 10 seconds.
     */
    private fun await(text: String, substring: Boolean = false) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }
    /**
     * OnClick is invoked as a semantics action with no touch gesture, so it also works on nodes
     * that are partly off screen. The matcher must find exactly one clickable node with that text.
     */
    private fun tap(text: String) = compose.onNode(hasText(text) and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
    /**
     * Scrolls the first scrollable container until a node with the text is brought into view.
     */
    private fun scrollTo(text: String) = compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text))
    /**
     * Going through the dispatcher runs the top-most enabled BackHandler, the same path the system
     * back button takes.
     */
    private fun back() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
    /**
     * Opens the sidebar through its Menu icon and waits for the entry to appear before tapping it.
     */
    private fun menu(item: String) {
        compose.onNodeWithContentDescription("Menu").performSemanticsAction(SemanticsActions.OnClick)
        await(item)
        tap(item)
    }
    /**
     * Passes only when the balance equals start plus change exactly; any other total keeps it
     * waiting until the timeout.
     */
    private fun coinsAfter(start: Int, change: Int) = compose.waitUntil(10_000) { vm().pekoCoins == start + change }

    /** Answers the next picker the app started with a photo, as the system picker would. */
    private fun pickPhoto() {
        // A 32 by 32 PNG written to the app cache serves as the picked file.
        val photo = File(app.cacheDir, "pick-$tag.png").also { ImageIO.write(BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", it) }
        scenario.onActivity {
            // Fails unless the app has already started an activity for result. The result goes
            // back to that request with a file Uri.
            val started = shadowOf(it).nextStartedActivityForResult
            shadowOf(it).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        }
    }

    @Test
    fun startShowsTheSplashThenTheSignInPage() {
        // With the clock paused, the Pexo splash image is checked after 100 ms. Two seconds later
        // automatic advance resumes, and the sign-in page must appear while Home is absent.
        compose.mainClock.autoAdvance = false
        launch(signedIn = false)
        compose.mainClock.advanceTimeBy(100)
        compose.onNodeWithContentDescription("Pexo").assertExists()
        compose.mainClock.advanceTimeBy(2_000)
        compose.mainClock.autoAdvance = true
        await("Continue with Google")
        assertEquals(0, compose.onAllNodesWithText("What's on your mind?").fetchSemanticsNodes().size)
    }

    @Test
    fun googleSignInThenPhoneCodeReachesHome() {
        GoogleSignInStandIn.email = "g$tag@pexo.test"
        launch(signedIn = false)
        tap("Continue with Google")
        await("Phone number")
        compose.onNodeWithText("Phone number").performTextReplacement("01810000000")
        tap("Send code")
        await("Your code: ", substring = true)
        // The one-time code is read back from the displayed text by dropping its prefix, then
        // typed into the Code field.
        val code = compose.onNodeWithText("Your code: ", substring = true).fetchSemanticsNode()
            .config[SemanticsProperties.Text].first().text.removePrefix("Your code: ")
        compose.onNodeWithText("Code").performTextReplacement(code)
        tap("Submit Code")
        await("Your phone number is verified.")
        tap("Continue")
        await("What's on your mind?")
        assertEquals("g$tag@pexo.test", AccountStore(app).loggedInEmail())
    }

    @Test
    fun emailLogInWithGoogleSignupOffShowsTheAccountsOwnData() {
        val api = ApiClient.service
        val thisDevice = DeviceIdProvider.deviceId
        val email = "rae$tag@pexo.test"
        runBlocking {
            // The account registers and posts under one device id. A second device id then renames
            // the profile to Someone Else and posts again. After logging in, Rae's post and name
            // are expected and no text containing Someone.
            DeviceIdProvider.deviceId = "phone-$tag"
            val otp = api.registerAccount(AuthRequest("Rae $tag", email, password = "pass-$tag", handle = "rae$tag")).body()!!.data!!.otp
            api.verifyAccount(AuthRequest(email = email, code = otp))
            api.createPost(PostCreateRequest("rae-$tag", "Rae's post $tag", System.currentTimeMillis()))
            DeviceIdProvider.deviceId = "tablet-$tag"
            api.updateProfile(ProfileUpdateRequest("Someone Else", "else$tag", "", "", "", "", false))
            api.createPost(PostCreateRequest("else-$tag", "Someone's post $tag", System.currentTimeMillis()))
        }
        DeviceIdProvider.deviceId = thisDevice
        // The pexo.google.signup property is set to false for this launch and cleared in finally,
        // so later tests don't inherit it.
        System.setProperty("pexo.google.signup", "false")
        try {
            launch(signedIn = false)
            await("Email or username")
            compose.waitUntil(10_000) { !vm().isSyncing }
            compose.onNodeWithText("Email or username").performTextReplacement(email)
            compose.onNodeWithText("Password").performTextReplacement("pass-$tag")
            tap("Log in")
            await("Rae's post $tag")
            compose.onAllNodesWithText("Rae $tag").onFirst().assertExists()
            compose.onNodeWithContentDescription("Profile").performClick()
            await("@rae$tag")
            assertEquals(0, compose.onAllNodesWithText("Someone", substring = true).fetchSemanticsNodes().size)
        } finally {
            System.clearProperty("pexo.google.signup")
        }
    }

    @Test
    fun tabsAndSidebarOpenTheirScreens() {
        // The page is created on the backend before launch, so the sidebar can list it under its
        // tagged name.
        runBlocking { ApiClient.service.createPage(PageCreateRequest("Page $tag", "Shop", "About")) }
        launch()
        compose.onNodeWithContentDescription("Reels").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("What's on your mind?").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithContentDescription("Profile").performClick()
        await("Edit Profile")
        tap("Follow")
        await("Following")
        // The follow is confirmed on the backend profile too, not only by the button's Following
        // label.
        compose.waitUntil(10_000) { runBlocking { ApiClient.service.getProfile() }.body()!!.data?.following == true }
        compose.onNodeWithContentDescription("Home").performClick()
        menu("Feed")
        await("For You")
        compose.onNodeWithContentDescription("Home").performClick()
        menu("Wallet")
        await("Earnings")
        compose.onNodeWithContentDescription("Back").performSemanticsAction(SemanticsActions.OnClick)
        menu("Page $tag")
        // The page entry is checked through activePage in the view model, and back then returns to
        // where the menu is reachable.
        compose.waitUntil(10_000) { vm().activePage?.name == "Page $tag" }
        back()
        menu("Friends")
        await("Add Friend")
    }

    @Test
    fun composerPublishesAPostToTheFeed() {
        launch()
        tap("What's on your mind?")
        await("Create post")
        compose.onNode(hasSetTextAction() and hasText("What's on your mind?")).performTextReplacement("Hello from $tag")
        // assertIsEnabled fails at once if the Post button is disabled, so the typed text must
        // have enabled it.
        compose.onNode(hasText("Post") and hasClickAction()).assertIsEnabled().performClick()
        compose.waitUntil(10_000) { !vm().composingPost }
        await("Hello from $tag")
        // The longer wait covers the post reaching the backend after it already shows in the feed.
        compose.waitUntil(20_000) { runBlocking { ApiClient.service.getPosts().body()!!.data!! }.any { it.text == "Hello from $tag" } }
    }

    @Test
    fun storyIsAddedViewedAndDeleted() {
        launch()
        val before = vm().myStoryPhotos.size
        tap("Create Story")
        pickPhoto()
        compose.waitUntil(10_000) { vm().myStoryPhotos.size == before + 1 }
        await("Your Story")
        tap("Your Story")
        // Delete shows only on the user's own story group, so seeing it confirms the viewer opened
        // on that group.
        await("Delete")
        back()
        // Back must clear openStoryId before the story is opened a second time for the delete.
        compose.waitUntil(10_000) { vm().openStoryId == null }
        tap("Your Story")
        await("Delete")
        tap("Delete")
        compose.waitUntil(10_000) { vm().myStoryPhotos.size == before }
    }

    @Test
    fun notificationOpensItsDestination() {
        launch()
        compose.onNodeWithContentDescription("Notifications").performClick()
        await("You earned 10 coins from Reels", substring = true)
        compose.onNode(hasText("You earned 10 coins from Reels", substring = true) and hasClickAction()).performClick()
        await("Earnings")
    }

    /**
     * Each step waits for an exact balance: Play adds 50, and the wallet's Add button brings the
     * total to 150 above start. The lottery purchase only needs to lower the balance below that.
     */
    @Test
    fun quizLotteryAndWalletChangeTheCoins() {
        launch()
        val start = vm().pekoCoins
        menu("Quiz")
        await("Live Quiz")
        scrollTo("Play")
        compose.onAllNodes(hasText("Play") and hasClickAction())[0].performSemanticsAction(SemanticsActions.OnClick)
        coinsAfter(start, 50)
        compose.onNodeWithContentDescription("Back").performSemanticsAction(SemanticsActions.OnClick)
        menu("Wallet")
        tap("Add")
        coinsAfter(start, 150)
        compose.onNodeWithContentDescription("Back").performSemanticsAction(SemanticsActions.OnClick)
        menu("Lottery")
        scrollTo("Buy")
        compose.onAllNodes(hasText("Buy") and hasClickAction())[0].performSemanticsAction(SemanticsActions.OnClick)
        await("Ticket purchased for", substring = true)
        compose.waitUntil(10_000) { vm().pekoCoins < start + 150 }
    }

    /**
     * Each back press must close only the top layer: the profile editor, then settings, then Home
     * shows a notice instead of closing. Withdraw and history return to the wallet, and from the
     * admin panel's server settings, back returns to the panel.
     */
    @Test
    fun backClosesOneLayerAtATime() {
        launch()
        menu("Settings")
        await("Log out")
        compose.onNode(hasText("Edit profile", substring = true) and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        await("Save")
        back()
        compose.waitUntil(10_000) { !vm().editingProfile }
        compose.onNodeWithText("Log out").assertExists()
        back()
        await("What's on your mind?")
        back()
        await("Already on Home")
        menu("Wallet")
        tap("Withdraw")
        await("Amount")
        back()
        await("Earnings")
        tap("History")
        await("Transaction history")
        back()
        await("Earnings")
        back()
        await("What's on your mind?")
        menu("Admin Panel")
        compose.onNode(hasText("Server settings") and hasClickAction()).performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
        await("Signed out")
        back()
        await("Manage this app")
        compose.onNodeWithText("Signed out").assertDoesNotExist()
    }

    @Test
    fun adminPanelFromTheSidebarApprovesAReceiveProof() {
        launch()
        menu("Admin Panel")
        await("Manage this app")
        compose.onNode(hasSetTextAction() and hasText("Phone number")).performScrollTo().performTextReplacement("01000000000")
        tap("Save number")
        compose.waitUntil(10_000) { vm().receiveNumber == "01000000000" }
        val start = vm().pekoCoins
        back()
        menu("Wallet")
        tap("Receive")
        // At this point the receive screen's only text field takes the amount, 300, which
        // coinsAfter later expects to be added.
        compose.onNode(hasSetTextAction()).performTextReplacement("300")
        tap("Rocket")
        compose.onNode(hasText("Steps") and hasClickAction()).performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
        await("আপলোড করুন")
        tap("আপলোড করুন")
        pickPhoto()
        // After the photo is picked, the first two text fields get the tagged text and a phone
        // number, in that order.
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("TRX$tag")
        compose.onAllNodes(hasSetTextAction())[1].performTextReplacement("01712345678")
        tap("জমা দিন")
        await("ওয়ালেটে ফিরুন")
        tap("ওয়ালেটে ফিরুন")
        await("Earnings")
        compose.onNodeWithContentDescription("Back").performSemanticsAction(SemanticsActions.OnClick)
        menu("Admin Panel")
        // Approving the proof in the admin panel is the step that coinsAfter then checks for the
        // 300 coins.
        compose.onNode(hasText("Approve") and hasClickAction()).performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
        coinsAfter(start, 300)
    }

    @Test
    fun disabledButtonsShowTheMessage() {
        val api = ApiClient.service
        // Admin login stores a token in TokenProvider for the config calls. The finally block
        // switches buttons back on and clears the token, so later tests run with buttons enabled
        // and no admin token.
        TokenProvider.adminToken = runBlocking { api.adminLogin(AdminLoginRequest(TestBackend.ADMIN_EMAIL, TestBackend.ADMIN_PASSWORD)).body()!!.data!!.token }
        try {
            runBlocking { api.updateAdminConfig(AdminConfigUpdateRequest(buttonsEnabled = false)) }
            launch()
            compose.waitUntil(10_000) { !vm().buttonsEnabled }
            menu("Quiz")
            await("Buttons disabled — enable in Admin Panel")
        } finally {
            runBlocking { api.updateAdminConfig(AdminConfigUpdateRequest(buttonsEnabled = true)) }
            TokenProvider.adminToken = null
        }
    }
}
