/*
 * Draws the login form from state the caller holds. Each field and toggle only reports changes
 * through its callback, and each button hands its action back. Only Log in is disabled while busy;
 * Forgot password, Create account and the legal links always work.
 */
package com.evdanex.pexo.ui.auth

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

@Composable
fun LoginPage(
    loginId: String, password: String, rememberMe: Boolean, message: String, note: String, busy: Boolean,
    onLoginId: (String) -> Unit, onPassword: (String) -> Unit, onRemember: (Boolean) -> Unit,
    onForgot: () -> Unit, onCreateAccount: () -> Unit, onLogIn: () -> Unit,
    onOpenTerms: () -> Unit, onOpenPrivacy: () -> Unit,
) {
    Column {
        AuthField(loginId, "Email or username", onLoginId)
        AuthField(password, "Password", onPassword, password = true)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked = rememberMe, onCheckedChange = onRemember)
            Text("Remember me")
        }
        // The error line comes before the note, so a failure and an info note can show together.
        AuthMessage(message)
        // Unlike message, the note is drawn in the default text colour.
        if (note.isNotBlank()) Text(note)
        Button(onClick = onLogIn, enabled = !busy) { Text("Log in") }
        TextButton(onClick = onForgot) { Text("Forgot password?") }
        TextButton(onClick = onCreateAccount) { Text("Create account") }
        Row {
            TextButton(onClick = onOpenTerms) { Text("Terms") }
            TextButton(onClick = onOpenPrivacy) { Text("Privacy") }
        }
    }
}
