/*
 * Carries the result of each sign-in step from the account store to the auth pages, which branch
 * on the subtype: an error message, a pending code, a verified or logged-in account with an
 * optional server profile, or a Google account that still needs a phone number.
 */
package com.evdanex.pexo.data.local

import com.evdanex.pexo.data.model.RemoteProfile

/** What an AccountStore sign-in step ended with. */
sealed class AuthOutcome {
    data class Error(val message: String) : AuthOutcome()

    /** A one-time code was sent; handle is the one the server assigned at registration. */
    data class NeedOtp(val email: String, val otp: String, val handle: String = "") : AuthOutcome()

    data class Verified(val name: String, val email: String, val profile: RemoteProfile?) : AuthOutcome()

    data class LoggedIn(val name: String, val email: String, val profile: RemoteProfile? = null) : AuthOutcome()

    /** Google sign-in succeeded but the account still needs a verified phone number. */
    data class NeedPhone(val name: String, val email: String) : AuthOutcome()
}
