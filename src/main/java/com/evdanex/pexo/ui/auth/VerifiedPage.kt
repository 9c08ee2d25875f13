/*
 * Confirms a finished verification, adds a phone line when replacedPhone is true, and moves on
 * through onContinue.
 */
package com.evdanex.pexo.ui.auth

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun VerifiedPage(replacedPhone: Boolean, onContinue: () -> Unit) {
    Column {
        Text("Verified")
        if (replacedPhone) Text("Your phone number is verified.")
        Button(onClick = onContinue) { Text("Continue") }
    }
}
