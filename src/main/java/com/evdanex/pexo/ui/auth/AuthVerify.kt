/*
 * Checks the entered code with AccountStore.verify. On success it copies the server's name, email
 * and profile into state, opens a remembered session and moves to the verified page.
 */
package com.evdanex.pexo.ui.auth

import androidx.compose.runtime.MutableState
import com.evdanex.pexo.data.local.AccountStore
import com.evdanex.pexo.data.local.AuthOutcome
import com.evdanex.pexo.data.model.RemoteProfile

/** "Submit Code": confirm the code, open the session and show the verified page. */
internal suspend fun authVerify(
    store: AccountStore,
    email: MutableState<String>, otp: MutableState<String>,
    name: MutableState<String>, serverProfile: MutableState<RemoteProfile?>,
    page: MutableState<AuthPage>, error: MutableState<String>,
    busy: MutableState<Boolean>
) {
    when (val result = store.verify(email.value, otp.value)) {
        is AuthOutcome.Verified -> {
            // Keep the typed name when the server returns none.
            name.value = result.name.ifBlank { name.value }
            email.value = result.email
            serverProfile.value = result.profile
            // This runs after name and email are updated, so the session gets the server's values,
            // or the kept typed name. remember is always true here.
            store.openSession(name.value, email.value, remember = true)
            page.value = AuthPage.Verified
        }
        is AuthOutcome.Error -> error.value = result.message
        else -> Unit
    }
    // busy resets after any returned outcome, and on Error the page is left unchanged.
    busy.value = false
}
