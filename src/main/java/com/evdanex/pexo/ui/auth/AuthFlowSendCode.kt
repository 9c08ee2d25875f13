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
        setAuthFlowOtp(otp, "")
        setAuthFlowPage(page, AuthPage.Otp)
    } else if (result is AuthOutcome.Error) {
        setAuthFlowError(error, result.message)
    }
    setAuthFlowBusy(busy, false)
}
