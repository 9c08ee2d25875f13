/*
 * Runs the Google sign-in step of the auth flow. busy blocks a second tap and old messages are
 * cleared, then a coroutine gets an ID token and hands it to the account store. The outcome either
 * enters the app, moves to the phone page with the name and email filled in, or shows an error.
 */
package com.evdanex.pexo.ui.auth

import android.content.Context
import androidx.compose.runtime.MutableState
import com.evdanex.pexo.data.local.AccountStore
import com.evdanex.pexo.data.local.AuthOutcome
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * "Continue with Google": a Google ID token from Credential Manager, signed in on the server; an
 * account that still needs a phone number goes on to the phone page.
 */
internal fun authFlowStartGoogle(
    scope: CoroutineScope, busy: MutableState<Boolean>, error: MutableState<String>,
    note: MutableState<String>, store: AccountStore, onEnter: (SignedInAccount) -> Unit,
    context: Context, googleClientId: String, photoUri: MutableState<String>,
    name: MutableState<String>, email: MutableState<String>, page: MutableState<AuthPage>,
) {
    // A tap while a sign-in is already running is ignored.
    if (busy.value) return
    busy.value = true
    error.value = ""; note.value = ""
    scope.launch {
        val result = try {
            store.signInWithGoogle(googleIdToken(context, googleClientId))
        } catch (e: IllegalStateException) {
            AuthOutcome.Error(e.message ?: "Google sign-in failed")
        }
        when (result) {
            is AuthOutcome.LoggedIn -> onEnter(signedFromServer(photoUri.value, result.name, result.email, result.profile))
            is AuthOutcome.NeedPhone -> {
                name.value = result.name
                email.value = result.email
                page.value = AuthPage.Phone
            }
            is AuthOutcome.Error -> error.value = result.message
            else -> Unit
        }
        // Reset after the outcome is handled, so the button is enabled again.
        busy.value = false
    }
}
