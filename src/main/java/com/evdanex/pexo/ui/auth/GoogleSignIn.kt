/*
 * Gets a Google ID token through Credential Manager and turns every failure into an
 * IllegalStateException with a readable message. A Google ID option for the resolved server client
 * is wrapped in a request, and the credential that comes back must be of the Google ID token type
 * before its token is read.
 */
package com.evdanex.pexo.ui.auth

import android.content.Context

import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException

import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential

/**
 * Credential Manager で Google ID token を取得する。
 * clientId は Google Cloud の Web クライアント（server client）。
 */
suspend fun googleIdToken(context: Context, clientId: String = ""): String {
    // 空ならプロジェクト既定の Web client。
    val resolved = clientId.ifBlank { "YOUR_GOOGLE_SERVER_CLIENT_ID" }
    check(resolved.isNotBlank()) { "Google Sign-In is not set up yet" }
    // Offers every account on the device, not only ones already authorized, and makes the user
    // pick one because auto-select is off.
    val option = GetGoogleIdOption.Builder()
        .setFilterByAuthorizedAccounts(false)
        .setServerClientId(resolved)
        .setAutoSelectEnabled(false)
        .build()
    val request = GetCredentialRequest.Builder().addCredentialOption(option).build()
    return try {
        val result = CredentialManager.create(context).getCredential(context, request)
        val credential = result.credential
        // A wrong credential type throws IllegalStateException, which neither catch below handles,
        // so it reaches the caller unchanged.
        check(
            credential is CustomCredential &&
                credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL,
        ) { "Google sign-in failed" }
        GoogleIdTokenCredential.createFrom(credential.data).idToken
    } catch (e: GetCredentialCancellationException) {
        error("Google sign-in was cancelled")
    } catch (e: GetCredentialException) {
        val raw = e.message.orEmpty()
        // Matches the exception text against fixed markers and raises a setup message on a match.
        // Because error() throws, the generic message below runs only when no marker matches.
        if (raw.contains("28444") || raw.contains("Developer console") || raw.contains("10:")) {
            error(
                "Google Cloud-এ Android app যোগ নেই। Package com.evdanex.pexo আর debug SHA-1 বসান।",
            )
        }
        error(raw.ifBlank { "Google sign-in failed" })
    }
}
