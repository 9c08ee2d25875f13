/*
 * Asks for a phone number and sends it on through onVerify. The send button is disabled while
 * busy, Back always works, and any error shows under the field.
 */
package com.evdanex.pexo.ui.auth

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun PhoneVerifyPage(
    phone: String, message: String, busy: Boolean,
    onPhone: (String) -> Unit, onBack: () -> Unit, onVerify: () -> Unit,
) {
    Column {
        Text("Verify your phone number")
        AuthField(phone, "Phone number", onPhone)
        AuthMessage(message)
        Button(onClick = onVerify, enabled = !busy) { Text("Send code") }
        TextButton(onClick = onBack) { Text("Back") }
    }
}
