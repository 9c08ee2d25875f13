/*
 * Drives registration: it sends the entered fields to AccountStore.register and, on NeedOtp,
 * follows up with sendPhoneCode before showing the code page in phone mode. Username, bio and
 * location are trimmed before sending, while name, email, phone, password and dob go as typed.
 * Errors pass through authNotice, so the known messages appear in Bangla when that flag is set.
 */
package com.evdanex.pexo.ui.auth

import androidx.compose.runtime.MutableState
import com.evdanex.pexo.data.local.AccountStore
import com.evdanex.pexo.data.local.AuthOutcome

/**
 * "Register": create the account, then send a phone code and show the
 * code page.
 */
internal suspend fun authRegister(
    store: AccountStore, details: SignedInAccount,
    name: MutableState<String>, email: MutableState<String>,
    phone: MutableState<String>, password: MutableState<String>,
    username: MutableState<String>, dob: MutableState<String>,
    bio: MutableState<String>, location: MutableState<String>,
    expectedOtp: MutableState<String>, otp: MutableState<String>,
    viaPhone: MutableState<Boolean>, accountOtp: MutableState<Boolean>,
    page: MutableState<AuthPage>, bangla: MutableState<Boolean>,
    error: MutableState<String>, busy: MutableState<Boolean>
) {
    when (val created = store.register(
        name.value, email.value, phone.value, password.value, username.value.trim(), dob.value,
        bio.value.trim(), details.about, location.value.trim()
    )) {
        is AuthOutcome.NeedOtp -> {
            // Use the handle the server returned, if any.
            if (created.handle.isNotBlank()) username.value = created.handle
            // Request the phone code once the account has been created.
            email.value = created.email
            // The phone code is requested with the email the server returned, not the one that was
            // typed.
            val phoneCheck = store.sendPhoneCode(created.email, phone.value)
            // If the phone request gives NeedOtp, its code is used; on Error or any other outcome,
            // the code from registration is kept. Either way expectedOtp is overwritten here.
            expectedOtp.value =
                if (phoneCheck is AuthOutcome.NeedOtp) phoneCheck.otp else created.otp
            otp.value = ""
            // With viaPhone true, a later authResend calls sendPhoneCode instead of resend.
            viaPhone.value = true
            accountOtp.value = true
            page.value = AuthPage.Otp
        }
        is AuthOutcome.Error -> error.value = authNotice(created.message, bangla.value)
        else -> Unit
    }
    busy.value = false
}

/** [message] in the chosen language: the register errors the server and AccountStore give have a Bangla text. */
internal fun authNotice(message: String, bangla: Boolean): String = if (!bangla) message else when (message) {
    "This email is already registered" -> "এই ইমেইল দিয়ে আগেই অ্যাকাউন্ট খোলা হয়েছে"
    "This username is taken" -> "এই ইউজারনেম আরেকজন ব্যবহার করছে"
    else -> message
}
