/*
 * Draws the sign-up form: name, email, phone and a password typed twice, with both password fields
 * masked. It only reports edits and taps; checking that the passwords match and sending the form
 * are up to onSignUp.
 */
package com.evdanex.pexo.ui.auth

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun SignupPage(
    name: String, email: String, phone: String, password: String, confirmPassword: String, message: String,
    onName: (String) -> Unit, onEmail: (String) -> Unit, onPhone: (String) -> Unit,
    onPassword: (String) -> Unit, onConfirmPassword: (String) -> Unit,
    onLogIn: () -> Unit, onSignUp: () -> Unit, onOpenTerms: () -> Unit, onOpenPrivacy: () -> Unit,
) {
    Column {
        AuthField(name, "Name", onName)
        AuthField(email, "Email", onEmail)
        AuthField(phone, "Phone", onPhone)
        AuthField(password, "Password", onPassword, password = true)
        AuthField(confirmPassword, "Confirm password", onConfirmPassword, password = true)
        AuthMessage(message)
        // This button takes no busy flag and is always enabled, unlike the buttons on the login
        // and code pages.
        Button(onClick = onSignUp) { Text("Sign up") }
        TextButton(onClick = onLogIn) { Text("Log in") }
        Row {
            TextButton(onClick = onOpenTerms) { Text("Terms") }
            TextButton(onClick = onOpenPrivacy) { Text("Privacy") }
        }
    }
}
