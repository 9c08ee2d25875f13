package com.evdanex.pexo.ui.auth

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evdanex.pexo.data.local.AccountStore
import com.evdanex.pexo.data.model.RemoteProfile
import com.evdanex.pexo.ui.legal.LegalDocument
import com.evdanex.pexo.ui.legal.LegalKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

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
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())
                .padding(horizontal = 18.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            LanguageSwitch(
                bangla = bangla.value,
                onToggle = { next ->
                    bangla.value = next
                    // Persist the language choice.
                    localePrefs.edit().putBoolean("bangla", next).apply()
                },
            )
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
                        if (busy.value) return@onVerify
                        busy.value = true
                        error.value = ""
                        scope.launch {
                            val r = store.requestLoginOtp(email.value, phone.value)
                            busy.value = false
                            r.fold(
                                onSuccess = { body ->
                                    expectedOtp.value = body.code
                                    viaPhone.value = true
                                    otp.value = ""
                                    page.value = AuthPage.Otp
                                },
                                onFailure = { error.value = it.message ?: "Could not send code" },
                            )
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
                        if (busy.value) return@onLogIn
                        busy.value = true
                        error.value = ""; note.value = ""
                        scope.launch {
                            val r = store.signIn(loginId.value, password.value, rememberMe.value)
                            busy.value = false
                            r.fold(
                                onSuccess = { body ->
                                    if (body.otpRequired) {
                                        // Two-step sign-in: the code is checked on the OTP page.
                                        email.value = loginId.value
                                        expectedOtp.value = body.otp.orEmpty()
                                        otp.value = ""
                                        page.value = AuthPage.Otp
                                    } else {
                                        val verified = authFlowSignedFromServer(
                                            photoUri = photoUri, fallbackName = loginId.value.substringBefore("@"),
                                            fallbackEmail = loginId.value, profile = body.user,
                                        )
                                        if (verified != null) onEnter(verified) else error.value = "Could not sign in"
                                    }
                                },
                                onFailure = { error.value = it.message ?: "Could not sign in" },
                            )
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
                        val ok = name.value.isNotBlank() && email.value.contains("@") &&
                            phone.value.isNotBlank() && password.value.length >= 6
                        if (!ok) {
                            error.value = if (bangla.value) "নাম, ইমেইল, ফোন এবং ৬ অক্ষরের পাসওয়ার্ড দিন" else "Fill in name, email, phone, and a 6 character password"
                        } else if (password.value != confirmPassword.value) {
                            error.value = if (bangla.value) "পাসওয়ার্ড দুটো মিলছে না" else "Passwords do not match"
                        } else {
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
                            usernameFree.value == false -> {
                                error.value = if (bangla.value) "এই ইউজারনেম আরেকজন ব্যবহার করছে" else "This username is already taken"
                                return@onProfile
                            }
                            else -> {
                                busy.value = true
                                error.value = ""
                                val account = authFlowAccount(username, email, dob, gender, interests, name, store, bio, location, photoUri)
                                scope.launch {
                                    val result = store.signUp(passwordPayload = password.value, details = account)
                                    busy.value = false
                                    result.fold(
                                        onSuccess = { body ->
                                            expectedOtp.value = body.code
                                            accountOtp.value = true
                                            otp.value = ""
                                            page.value = AuthPage.Otp
                                        },
                                        onFailure = {
                                            error.value = it.message ?: "Could not create account"
                                        },
                                    )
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
                        if (otp.value.length < 6) {
                            return@onOtp
                        }
                        busy.value = true
                        error.value = ""
                        scope.launch {
                            val result = store.confirmOtp(email.value, otp.value)
                            busy.value = false
                            result.fold(
                                onSuccess = { body ->
                                    serverProfile.value = body.user ?: serverProfile.value
                                    page.value = AuthPage.Verified
                                },
                                onFailure = { error.value = it.message ?: "Wrong or expired code" },
                            )
                        }
                    },
                    onResend = {
                        scope.launch {
                            if (viaPhone.value && email.value.isNotBlank()) {
                                store.requestLoginOtp(email.value, phone.value).onSuccess { body ->
                                    expectedOtp.value = body.code
                                }.onFailure { error.value = it.message ?: "Could not send a code to your phone" }
                            } else {
                                email.value.takeIf { it.isNotBlank() }?.let { store.resendEmailOtp(it) }
                            }
                        }
                    },
                    onChangePhone = { page.value = if (accountOtp.value) AuthPage.Profile else AuthPage.Phone },
                    onOpenTerms = { legalReturn.value = AuthPage.Otp; page.value = AuthPage.Terms },
                )

                AuthPage.Verified -> VerifiedPage(
                    replacedPhone = viaPhone.value && !accountOtp.value,
                    onContinue = {
                        val account = serverProfile.value?.let {
                            authFlowSignedFromServer(
                                photoUri = photoUri,
                                fallbackName = name.value,
                                fallbackEmail = email.value,
                                profile = it,
                            )
                        } ?: authFlowAccount(username, email, dob, gender, interests, name, store, bio, location, photoUri)
                        onEnter(account)
                    },
                )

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
