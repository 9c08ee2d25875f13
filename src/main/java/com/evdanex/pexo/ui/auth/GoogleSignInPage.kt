/*
 * Shows the Google button, disabled while a sign-in runs, above any error message.
 */
package com.evdanex.pexo.ui.auth

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun GoogleSignInPage(error: String, busy: Boolean, onSignIn: () -> Unit) {
    Column {
        Button(onClick = onSignIn, enabled = !busy) { Text("Continue with Google") }
        AuthMessage(error)
    }
}
