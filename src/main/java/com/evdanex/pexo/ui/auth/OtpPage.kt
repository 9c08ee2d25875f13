/*
 * Draws the code-entry page. viaPhone decides whether the prompt names the phone or the email and
 * whether the change-phone button appears; emailOnly adds a line naming the account. Typed text
 * and every action go back through callbacks.
 */
package com.evdanex.pexo.ui.auth

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** The code page; [expected] is the code the server sent, shown as it arrives here. */
@Composable
fun OtpPage(
    email: String, phone: String, viaPhone: Boolean, emailOnly: Boolean, entered: String, expected: String,
    message: String, busy: Boolean, onEntered: (String) -> Unit, onBack: () -> Unit, onContinue: () -> Unit,
    onResend: () -> Unit, onChangePhone: () -> Unit, onOpenTerms: () -> Unit,
) {
    Column {
        Text("Enter the 6-digit code sent to ${if (viaPhone) phone else email}")
        if (emailOnly) Text("Account: $email")
        if (expected.isNotBlank()) Text("Your code: $expected")
        AuthField(entered, "Code", onEntered)
        AuthMessage(message)
        // Only Submit is disabled while busy; Resend, Back and Terms stay live.
        Button(onClick = onContinue, enabled = !busy) { Text("Submit Code") }
        TextButton(onClick = onResend) { Text("Resend Code") }
        if (viaPhone) TextButton(onClick = onChangePhone) { Text("Change phone number") }
        TextButton(onClick = onBack) { Text("Back") }
        TextButton(onClick = onOpenTerms) { Text("Terms") }
    }
}
