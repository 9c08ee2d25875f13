/*
 * Sends a phone verification code for the email and phone held in shared Compose state, then
 * writes the outcome back into that state. If the store asks for a code, the function stores the
 * returned code, marks the flow as phone-based, clears any typed code and switches to the
 * verification page. If the store returns an error, it stores the message. Small helpers wrap each
 * state read and write.
 */
package com.evdanex.pexo.ui.auth

import androidx.compose.runtime.MutableState

import com.evdanex.pexo.data.local.AccountStore
import com.evdanex.pexo.data.local.AuthOutcome

/** Requests a phone code and advances to the verification page. */
suspend fun authFlowSendCode(
    store: AccountStore,
    email: MutableState<String>,
    phone: MutableState<String>,
    expectedOtp: MutableState<String>,
    viaPhone: MutableState<Boolean>,
    otp: MutableState<String>,
    page: MutableState<AuthPage>,
    error: MutableState<String>,
    busy: MutableState<Boolean>,
) {
    val result = store.sendPhoneCode(authFlowEmail(email), authFlowPhone(phone))
    if (result is AuthOutcome.NeedOtp) {
        setAuthFlowExpectedOtp(expectedOtp, result.otp)
        setAuthFlowViaPhone(viaPhone, true)
        // Clears earlier input so the verification page opens with an empty code field.
        setAuthFlowOtp(otp, "")
        setAuthFlowPage(page, AuthPage.Otp)
    } else if (result is AuthOutcome.Error) {
        setAuthFlowError(error, result.message)
    }
    // Runs after both branches, so busy also clears for an outcome that matches neither case, and
    // then the page and error stay unchanged.
    setAuthFlowBusy(busy, false)
}

internal fun authFlowEmail(email: MutableState<String>): String = email.value

internal fun authFlowPhone(phone: MutableState<String>): String = phone.value

internal fun setAuthFlowExpectedOtp(expectedOtp: MutableState<String>, value: String) { expectedOtp.value = value }

internal fun setAuthFlowViaPhone(viaPhone: MutableState<Boolean>, value: Boolean) { viaPhone.value = value }

internal fun setAuthFlowOtp(otp: MutableState<String>, value: String) { otp.value = value }

internal fun setAuthFlowPage(page: MutableState<AuthPage>, value: AuthPage) { page.value = value }

internal fun setAuthFlowError(error: MutableState<String>, value: String) { error.value = value }

internal fun setAuthFlowBusy(busy: MutableState<Boolean>, value: Boolean) { busy.value = value }
