/*
 * Drives AuthFlow under Robolectric the way a user would: it types into labelled fields, taps
 * buttons by their text and reads the one-time code from the "Your code: " line on screen. Every
 * helper scrolls to its node first, so fields below the fold still take input. await polls for up
 * to ten seconds because each step waits on an asynchronous reply. The flow's completion callback
 * stores the handed-on account in entered, which the tests check after the last Continue.
 */
package com.evdanex.pexo.ui.auth

import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.evdanex.pexo.data.local.AccountStore
import com.evdanex.pexo.data.local.AuthOutcome
import com.evdanex.pexo.stubs.google.GoogleSignInStandIn
import com.evdanex.pexo.ui.theme.PexoTheme
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Loads GoogleSignInStandIn as a Robolectric shadow; the Google test sets its email field before
 * pressing the Google button and then expects that email on the handed-on account.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [GoogleSignInStandIn::class])
class AuthFlowTest {
    @get:Rule
    val compose = createComposeRule()
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Base 36 keeps the tag to lowercase letters and digits, so it passes unchanged into the
     * expected handle user_<tag>; for example, a nanoTime of 1000000 gives "lfls".
     */
    private val tag = System.nanoTime().toString(36)
    private val email = "user$tag@pexo.test"
    private var entered: SignedInAccount? = null

    private fun start(googleSignup: Boolean = false) =
        compose.setContent { PexoTheme { AuthFlow("test-client", googleSignup) { entered = it } } }

    private fun type(label: String, text: String) = compose.onNodeWithText(label).performScrollTo().performTextReplacement(text)
    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()
    private fun await(text: String, substring: Boolean = false) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }
    /**
     * Takes the first text of the matching node and strips the prefix, so "Your code: 482913"
     * yields "482913".
     */
    private fun shownCode(): String {
        await("Your code: ", substring = true)
        return compose.onNodeWithText("Your code: ", substring = true).fetchSemanticsNode()
            .config[SemanticsProperties.Text].first().text.removePrefix("Your code: ")
    }
    private fun submit(code: String) { type("Code", code); click("Submit Code") }

    @Test
    fun registerWithACodeThenVerifiedAndHandedOn() {
        start()
        click("Create account")
        type("Name", "User $tag"); type("Email", email); type("Phone", "01710000000")
        type("Password", "secret1"); type("Confirm password", "secret1")
        click("Sign up")
        // The test expects the handle offered as available to come from the typed name "User
        // <tag>", as user_<tag>.
        await("@user_$tag is available")
        // A 2015 birth date must be refused with the age message before the 1990 one is accepted.
        type("Date of birth (YYYY-MM-DD)", "2015-01-01")
        click("Continue")
        await("You must be 18 or older to create an account")
        type("Date of birth (YYYY-MM-DD)", "1990-01-01")
        click("Continue")
        // The first code is kept so that the wait after Resend Code can tell when a fresh code has
        // replaced it.
        val first = shownCode()
        submit("000000")
        await("The code is wrong")
        click("Resend Code")
        compose.waitUntil(10_000) { shownCode() != first }
        submit(shownCode())
        await("Verified")
        click("Continue")
        assertEquals(email, entered?.email)
        assertEquals("user_$tag", entered?.handle)
        assertTrue(AccountStore(context).isLoggedIn())
    }

    @Test
    fun logInRefusesAWrongPasswordAndKeepsRememberMe() {
        val store = AccountStore(context)
        runBlocking {
            // register is expected to return NeedOtp, and any other outcome fails the cast;
            // registering and verifying through the store, then logging out, leaves a verified
            // account with nobody signed in.
            val sent = store.register("User $tag", email, "01710000000", "secret1") as AuthOutcome.NeedOtp
            store.verify(email, sent.otp)
        }
        store.logout()
        start()
        type("Email or username", email); type("Password", "wrong")
        click("Log in")
        await("Email or password is wrong")
        assertFalse(store.isLoggedIn())
        // isToggleable must match exactly one node, the remember-me control, or onNode fails.
        type("Password", "secret1"); compose.onNode(isToggleable()).performClick(); click("Log in")
        compose.waitUntil(10_000) { entered != null }
        assertEquals(email, entered?.email)
        assertTrue(store.isLoggedIn())
    }

    @Test
    fun googleSignInAsksForAPhoneCodeThenSignsIn() {
        GoogleSignInStandIn.email = email
        start(googleSignup = true)
        click("Continue with Google")
        await("Phone number")
        type("Phone number", "01810000000")
        click("Send code")
        submit(shownCode())
        await("Your phone number is verified.")
        click("Continue")
        assertEquals(email, entered?.email)
        assertEquals("Google Tester", entered?.name)
    }

    @Test
    fun languageSwitchPersistsAndShowsTheTermsInBangla() {
        start()
        click("বাংলা")
        // The language choice must already be saved in the pexo_locale preferences under "bangla"
        // right after the tap.
        assertTrue(context.getSharedPreferences("pexo_locale", Context.MODE_PRIVATE).getBoolean("bangla", false))
        click("Terms")
        compose.onNodeWithText("শর্তাবলি").assertExists()
    }
}
