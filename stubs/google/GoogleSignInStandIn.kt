// Stand-in for Google's sign-in service (stubs/): Google's sign-in can't be had here, so this Robolectric
// shadow of the framework's Credential Manager answers every getCredential request with a Google ID token
// credential for one test account. The token is JWT-shaped (header.payload.signature, base64url) with the
// account's email and name in its payload, as the backend stand-in's app/auth/google reads it; it is not
// signed. Install it with @Config(shadows = [GoogleSignInStandIn::class]) or robolectric.properties'
// shadows=com.evdanex.pexo.stubs.google.GoogleSignInStandIn.
package com.evdanex.pexo.stubs.google

import android.content.Context
import android.credentials.Credential
import android.credentials.CredentialManager
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Base64
import java.util.concurrent.Executor

@Implements(value = CredentialManager::class, minSdk = 34)
class GoogleSignInStandIn {
    @Implementation
    fun getCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: OutcomeReceiver<GetCredentialResponse, GetCredentialException>,
    ) {
        // The request's options, the context and the cancellation signal are ignored and a
        // credential always comes back, unlike the framework's CredentialManager, which matches
        // the requested options and can report a GetCredentialException through onError.
        val credential = GoogleIdTokenCredential.Builder().setId(email).setDisplayName(name).setIdToken(idToken()).build()
        executor.execute { callback.onResult(GetCredentialResponse(Credential(credential.type, credential.data))) }
    }

    companion object {
        /** The test account the token names. */
        var email = "google.tester@pexo.test"
        var name = "Google Tester"

        private fun part(json: String) = Base64.getUrlEncoder().withoutPadding().encodeToString(json.toByteArray())

        private fun idToken(): String =
            part("""{"alg":"none","typ":"JWT"}""") + "." + part("""{"email":"$email","name":"$name"}""") + ".stand-in"
    }
}
