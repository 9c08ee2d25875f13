/*
 * Requests a new code on the current channel: sendPhoneCode when viaPhone is true, otherwise
 * resend by email. Only expectedOtp or error change.
 */
package com.evdanex.pexo.ui.auth

import androidx.compose.runtime.MutableState
import com.evdanex.pexo.data.local.AccountStore
import com.evdanex.pexo.data.local.AuthOutcome

/** "Resend Code": a fresh email code, or a fresh phone-verification code. */
internal suspend fun authResend(
    store: AccountStore, viaPhone: MutableState<Boolean>,
    email: MutableState<String>, phone: MutableState<String>,
    expectedOtp: MutableState<String>, error: MutableState<String>
) {
    val result = if (viaPhone.value) store.sendPhoneCode(email.value, phone.value)
    else store.resend(email.value)
    // busy, otp and page are not touched, so the typed code and the current page stay as they are.
    when (result) {
        is AuthOutcome.NeedOtp -> expectedOtp.value = result.otp
        is AuthOutcome.Error -> error.value = result.message
        else -> Unit
    }
}
