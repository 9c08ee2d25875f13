/*
 * Runs the sign-in step against AccountStore and routes its outcome into the shared Compose state:
 * LoggedIn goes straight to onEnter, NeedOtp moves the flow to the code page, and Error fills the
 * error text.
 */
package com.evdanex.pexo.ui.auth

import androidx.compose.runtime.MutableState
import com.evdanex.pexo.data.local.AccountStore
import com.evdanex.pexo.data.local.AuthOutcome

/**
 * "Continue" on sign-in: log in with the entered credentials, then either
 * enter with the returned account or ask for a code.
 */
internal suspend fun authLogin(
    store: AccountStore,
    onEnter: (SignedInAccount) -> Unit,
    loginId: MutableState<String>, password: MutableState<String>,
    rememberMe: MutableState<Boolean>,
    photoUri: MutableState<String>, email: MutableState<String>,
    expectedOtp: MutableState<String>, otp: MutableState<String>,
    page: MutableState<AuthPage>, error: MutableState<String>,
    busy: MutableState<Boolean>
) {
    // rememberMe is passed to the store unchanged, and the three fields are read once, when this
    // is called.
    when (val result = store.login(loginId.value, password.value, rememberMe.value)) {
        is AuthOutcome.LoggedIn -> {
            onEnter(signedFromServer(photoUri.value, result.name, result.email, result.profile))
        }
        is AuthOutcome.NeedOtp -> {
            email.value = result.email
            expectedOtp.value = result.otp
            // Clearing otp means the code page opens with an empty entry, while expectedOtp keeps
            // the code the store returned.
            otp.value = ""
            page.value = AuthPage.Otp
        }
        is AuthOutcome.Error -> error.value = result.message
        // Nothing to do for these outcomes on sign-in.
        is AuthOutcome.Verified, is AuthOutcome.NeedPhone -> Unit
    }
    // Reached after whichever branch ran, so busy returns to false once the store has answered,
    // Error included.
    busy.value = false
}
