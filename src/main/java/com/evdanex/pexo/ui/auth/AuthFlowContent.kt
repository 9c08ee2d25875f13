/*
 * Runs the app's sign-in and sign-up screens as one state machine whose current page is held in a
 * shared MutableState. AuthFlow creates and remembers every piece of flow state, watches the
 * username for availability, and passes it all into AuthFlowContent, which draws the page for the
 * current value and changes state in its callbacks. Network and storage work is handed to
 * top-level helpers launched on a shared coroutine scope, after a busy flag is raised to block
 * repeat taps. Paths run Login to Otp to Verified, or Signup to Profile to Otp to Verified, with
 * Terms and Privacy reachable from several pages.
 */
package com.evdanex.pexo.ui.auth

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.evdanex.pexo.data.local.AccountStore
import com.evdanex.pexo.data.model.RemoteProfile
import com.evdanex.pexo.ui.legal.LegalDocument
import com.evdanex.pexo.ui.legal.LegalKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds no state of its own: every MutableState is created and remembered by AuthFlow, so a fresh
 * instance on each recomposition still reads and writes the same values.
 */
private class AuthFlowContent(
    private val localePrefs: SharedPreferences,
    private val scope: CoroutineScope,
    private val context: Context,
    private val googleClientId: String,
    private val store: AccountStore,
    private val onEnter: (SignedInAccount) -> Unit,
    private val pickPhoto: ManagedActivityResultLauncher<String, Uri?>,
    private val bangla: MutableState<Boolean>,
    private val page: MutableState<AuthPage>,
    private val error: MutableState<String>,
    private val busy: MutableState<Boolean>,
    private val note: MutableState<String>,
    // account details
    private val photoUri: MutableState<String>,
    private val name: MutableState<String>,
    private val email: MutableState<String>,
    private val phone: MutableState<String>,
    private val expectedOtp: MutableState<String>,
    private val viaPhone: MutableState<Boolean>,
    private val otp: MutableState<String>,
    // sign-in
    private val loginId: MutableState<String>,
    private val password: MutableState<String>,
    private val rememberMe: MutableState<Boolean>,
    // page to return to from the Terms / Privacy documents
    private val legalReturn: MutableState<AuthPage>,
    // sign-up
    private val confirmPassword: MutableState<String>,
    private val usernameTouched: MutableState<Boolean>,
    // profile
    private val username: MutableState<String>,
    private val bio: MutableState<String>,
    private val dob: MutableState<String>,
    private val gender: MutableState<String>,
    private val location: MutableState<String>,
    private val interests: MutableState<Set<String>>,
    // username availability
    private val usernameNote: MutableState<String>,
    private val usernameFree: MutableState<Boolean?>,
    // true when the OTP confirms a new account rather than a sign-in
    private val accountOtp: MutableState<Boolean>,
    // server profile used to build the account on the Verified page
    private val serverProfile: MutableState<RemoteProfile?>,
) {
    @Composable
    operator fun invoke() {
        // The whole flow scrolls as one column, so long pages such as Profile stay reachable on
        // small screens.
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())
                .padding(horizontal = 18.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The switch sits above every page, so the language can be changed at any step and the
            // pages re-render with the new value.
            LanguageSwitch(
                bangla = bangla.value,
                onToggle = { next ->
                    bangla.value = next
                    // Persist the language choice.
                    localePrefs.edit().putBoolean("bangla", next).apply()
                },
            )
            // Exactly one page composes at a time; setting page.value anywhere in the callbacks
            // below is how the flow moves.
            when (page.value) {
                AuthPage.Google -> GoogleSignInPage(
                    error = error.value, busy = busy.value,
                    onSignIn = { authFlowStartGoogle(scope, busy, error, note, store, onEnter,
                        context, googleClientId, photoUri, name, email, page) },
                )

                AuthPage.Phone -> PhoneVerifyPage(
                    phone = phone.value, message = error.value,
                    busy = busy.value,
                    onPhone = { phone.value = it },
                    onBack = { page.value = AuthPage.Login },
                    onVerify = onVerify@{
                        // Raising busy before launching turns a second tap during a request into a
                        // no-op instead of a second code being sent.
                        if (busy.value) return@onVerify
                        busy.value = true
                        error.value = ""
                        // Clearing accountOtp marks the coming code as a phone sign-in, which
                        // decides where the Otp page's back and change buttons lead.
                        accountOtp.value = false
                        scope.launch {
                            authFlowSendCode(store, email, phone, expectedOtp, viaPhone, otp, page, error, busy)
                        }
                    },
                )

                AuthPage.Login -> LoginPage(
                    loginId = loginId.value, password = password.value,
                    rememberMe = rememberMe.value, message = error.value,
                    note = note.value, busy = busy.value,
                    onLoginId = { loginId.value = it },
                    onPassword = { password.value = it },
                    onRemember = { rememberMe.value = it },
                    onForgot = { note.value = "Password reset is not set up yet." },
                    onCreateAccount = {
                        error.value = ""; note.value = ""
                        page.value = AuthPage.Signup
                    },
                    onLogIn = onLogIn@{
                        // Same busy guard as the phone path; error and note are cleared so old
                        // messages do not sit beside the new attempt.
                        if (busy.value) return@onLogIn
                        busy.value = true
                        error.value = ""; note.value = ""
                        // A code page left from sign-up no longer applies.
                        accountOtp.value = false; viaPhone.value = false
                        scope.launch {
                            // Two-step sign-in: the code is checked on the OTP page.
                            authLogin(store, onEnter, loginId, password, rememberMe, photoUri, email,
                                expectedOtp, otp, page, error, busy)
                        }
                    },
                    onOpenTerms = { legalReturn.value = AuthPage.Login; page.value = AuthPage.Terms },
                    onOpenPrivacy = { legalReturn.value = AuthPage.Login; page.value = AuthPage.Privacy },
                )

                AuthPage.Signup -> SignupPage(
                    name = name.value, email = email.value,
                    phone = phone.value, password = password.value,
                    confirmPassword = confirmPassword.value, message = error.value,
                    onName = { name.value = it },
                    onEmail = { email.value = it },
                    onPhone = { phone.value = it },
                    onPassword = { password.value = it },
                    onConfirmPassword = { confirmPassword.value = it },
                    onLogIn = { page.value = AuthPage.Login },
                    onSignUp = onSignup@{
                        // All four checks must pass before passwords are compared; for example a
                        // five-character password such as "abc12" fails here even if both fields
                        // match.
                        val ok = name.value.isNotBlank() && email.value.contains("@") &&
                            phone.value.isNotBlank() && password.value.length >= 6
                        if (!ok) {
                            error.value = if (bangla.value) "নাম, ইমেইল, ফোন এবং ৬ অক্ষরের পাসওয়ার্ড দিন" else "Fill in name, email, phone, and a 6 character password"
                        } else if (password.value != confirmPassword.value) {
                            error.value = if (bangla.value) "পাসওয়ার্ড দুটো মিলছে না" else "Passwords do not match"
                        } else {
                            // usernameTouched is reset so the availability check in AuthFlow may
                            // still swap a taken generated handle for a suggested one.
                            error.value = ""; usernameTouched.value = false
                            username.value = autoHandle(name.value)
                            page.value = AuthPage.Profile
                        }
                    },
                    onOpenTerms = { legalReturn.value = AuthPage.Signup; page.value = AuthPage.Terms },
                    onOpenPrivacy = { legalReturn.value = AuthPage.Signup; page.value = AuthPage.Privacy },
                )

                AuthPage.Profile -> ProfilePage(
                    username = username.value, bio = bio.value,
                    dob = dob.value, gender = gender.value,
                    location = location.value, interests = interests.value,
                    photo = rememberContentBitmap(photoUri.value), message = error.value,
                    busy = busy.value, usernameNote = usernameNote.value,
                    usernameFree = usernameFree.value,
                    onUsername = {
                        usernameTouched.value = true
                        username.value = it.filter { c -> c.isLetterOrDigit() || c == '_' }.take(24)
                    },
                    onBio = { if (it.length <= 100) bio.value = it },
                    onDob = { dob.value = it },
                    onGender = { gender.value = it },
                    onLocation = { location.value = it },
                    onToggleInterest = { i ->
                        interests.value = if (interests.value.contains(i)) interests.value - i else interests.value + i
                    },
                    onPickPhoto = { pickPhoto.launch("image/*") },
                    onBack = { page.value = AuthPage.Signup },
                    onContinue = onProfile@{
                        if (busy.value) return@onProfile
                        // Checks run in order and stop at the first failure, so only one message
                        // shows; date of birth is checked before age, and length before
                        // availability.
                        when {
                            dob.value.isBlank() -> {
                                error.value = if (bangla.value) "জন্মতারিখ বেছে নিন" else "Select your date of birth"
                                return@onProfile
                            }
                            !isAdultBirth(dob.value) -> {
                                error.value = if (bangla.value) "১৮ বছরের কম হলে অ্যাকাউন্ট করা যাবে না" else "You must be 18 or older to create an account"
                                return@onProfile
                            }
                            username.value.length < 3 -> {
                                error.value = if (bangla.value) "ইউজারনেম কমপক্ষে ৩ অক্ষরের হতে হবে" else "Username must be at least 3 characters"
                                return@onProfile
                            }
                            // Only a definite false blocks; null, meaning not yet checked or under
                            // three characters, lets the user through.
                            usernameFree.value == false -> {
                                error.value = if (bangla.value) "এই ইউজারনেম আরেকজন ব্যবহার করছে" else "This username is already taken"
                                return@onProfile
                            }
                            else -> {
                                busy.value = true
                                error.value = ""
                                // The account is built from current fields before the coroutine
                                // starts and handed to authRegister with the state it may change.
                                val account = authFlowAccount(username, email, dob, gender, interests, name, store, bio, location, photoUri)
                                scope.launch {
                                    authRegister(store, account, name, email, phone, password, username, dob,
                                        bio, location, expectedOtp, otp, viaPhone, accountOtp, page, bangla, error, busy)
                                }
                            }
                        }
                    },
                )

                AuthPage.Otp -> OtpPage(
                    email = email.value, phone = phone.value,
                    viaPhone = viaPhone.value || accountOtp.value,
                    emailOnly = accountOtp.value, entered = otp.value,
                    expected = expectedOtp.value, message = error.value,
                    busy = busy.value,
                    onEntered = { otp.value = it },
                    onBack = { page.value = if (accountOtp.value) AuthPage.Signup else AuthPage.Phone },
                    onContinue = onOtp@{
                        if (busy.value) return@onOtp
                        // Fewer than six entered characters is ignored silently, without setting
                        // busy or a message.
                        if (otp.value.length < 6) {
                            return@onOtp
                        }
                        busy.value = true
                        error.value = ""
                        scope.launch {
                            authVerify(store, email, otp, name, serverProfile, page, error, busy)
                        }
                    },
                    onResend = {
                        scope.launch {
                            authResend(store, viaPhone, email, phone, expectedOtp, error)
                        }
                    },
                    onChangePhone = { page.value = if (accountOtp.value) AuthPage.Profile else AuthPage.Phone },
                    onOpenTerms = { legalReturn.value = AuthPage.Otp; page.value = AuthPage.Terms },
                )

                AuthPage.Verified -> VerifiedPage(
                    replacedPhone = viaPhone.value && !accountOtp.value,
                    onContinue = {
                        val account = serverProfile.value?.let {
                            // A profile stored in serverProfile wins; without one the account is
                            // built locally from the sign-up fields, the same way as on the
                            // Profile page.
                            signedFromServer(photoUri.value, name.value, email.value, it)
                        } ?: authFlowAccount(username, email, dob, gender, interests, name, store, bio, location, photoUri)
                        onEnter(account)
                    },
                )

                // legalReturn is set by whichever page opened the document and starts as Login, so
                // back returns to that page.
                AuthPage.Terms -> LegalDocument(
                    kind = LegalKind.Terms, bangla = bangla.value,
                    onBack = { page.value = legalReturn.value },
                )

                AuthPage.Privacy -> LegalDocument(
                    kind = LegalKind.Privacy, bangla = bangla.value,
                    onBack = { page.value = legalReturn.value },
                )
            }
        }
    }
}

/**
 * The sign-in flow. It owns the flow's state, the language choice (SharedPreferences "pexo_locale",
 * as Settings reads it), the photo picker and the username availability note, and hands the
 * signed-in account to [onEnter]. With [googleSignup] it opens on Google sign-in, else on log in.
 */
@Composable
fun AuthFlow(googleClientId: String, googleSignup: Boolean, onEnter: (SignedInAccount) -> Unit) {
    val context = LocalContext.current
    // Remembered so the preferences object is fetched once per composition rather than on every
    // recomposition.
    val localePrefs = remember { context.getSharedPreferences("pexo_locale", Context.MODE_PRIVATE) }
    val store = remember { AccountStore(context) }
    val photoUri = remember { mutableStateOf("") }
    // A cancelled pick returns null and leaves any earlier photo in place.
    val pickPhoto = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) photoUri.value = uri.toString()
    }
    // Starts in English when nothing has been saved yet.
    val bangla = remember { mutableStateOf(localePrefs.getBoolean("bangla", false)) }
    // Keyed on googleSignup, so a change to that argument rebuilds the page state at the matching
    // first page.
    val page = remember(googleSignup) { mutableStateOf(if (googleSignup) AuthPage.Google else AuthPage.Login) }
    val username = remember { mutableStateOf("") }
    val usernameTouched = remember { mutableStateOf(false) }
    val usernameNote = remember { mutableStateOf("") }
    val usernameFree = remember { mutableStateOf<Boolean?>(null) }
    // Keyed on page and username, so every username edit cancels the running check and starts a
    // new one; nothing is checked off the Profile page.
    LaunchedEffect(page.value, username.value) {
        if (page.value != AuthPage.Profile) return@LaunchedEffect
        val handle = username.value
        // Handles under three characters are not sent; they give null, which clears both the note
        // and the availability flag.
        val free = if (handle.length < 3) null else store.usernameAvailable(handle)
        // A handle made from the name that is taken gives way to the server's free one.
        if (free == false && !usernameTouched.value) {
            // Replacing the username relaunches this effect for the suggested handle, and the
            // early return keeps a "taken" note for the old handle from being shown; a blank
            // suggestion falls through to report it as taken.
            store.suggestUsername(handle).takeIf { it.isNotBlank() }?.let { username.value = it; return@LaunchedEffect }
        }
        usernameFree.value = free
        usernameNote.value = when (free) {
            true -> if (bangla.value) "@$handle পাওয়া যাচ্ছে" else "@$handle is available"
            false -> if (bangla.value) "@$handle আরেকজন ব্যবহার করছে" else "@$handle is taken"
            null -> ""
        }
    }
    // The instance is invoked at once with the trailing call; error, note, otp and other fields
    // remembered in its arguments live as long as AuthFlow stays composed.
    AuthFlowContent(
        localePrefs, rememberCoroutineScope(), context, googleClientId, store, onEnter, pickPhoto, bangla, page,
        error = remember { mutableStateOf("") }, busy = remember { mutableStateOf(false) },
        note = remember { mutableStateOf("") }, photoUri = photoUri, name = remember { mutableStateOf("") },
        email = remember { mutableStateOf("") }, phone = remember { mutableStateOf("") },
        expectedOtp = remember { mutableStateOf("") }, viaPhone = remember { mutableStateOf(false) },
        otp = remember { mutableStateOf("") }, loginId = remember { mutableStateOf("") },
        password = remember { mutableStateOf("") }, rememberMe = remember { mutableStateOf(false) },
        legalReturn = remember { mutableStateOf(AuthPage.Login) },
        confirmPassword = remember { mutableStateOf("") }, usernameTouched = usernameTouched,
        username = username, bio = remember { mutableStateOf("") }, dob = remember { mutableStateOf("") },
        gender = remember { mutableStateOf("") }, location = remember { mutableStateOf("") },
        interests = remember { mutableStateOf(emptySet()) }, usernameNote = usernameNote,
        usernameFree = usernameFree, accountOtp = remember { mutableStateOf(false) },
        serverProfile = remember { mutableStateOf(null) },
    )()
}
