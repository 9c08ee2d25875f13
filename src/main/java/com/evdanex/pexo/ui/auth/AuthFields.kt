/*
 * Shared building blocks of the auth pages: a full-width, single-line outlined field that can mask
 * its input, and an error line in the theme's error colour.
 */
package com.evdanex.pexo.ui.auth

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation

/** A labelled text field of the auth pages; [password] hides what is typed. */
@Composable
internal fun AuthField(value: String, label: String, onChange: (String) -> Unit, password: Boolean = false) {
    OutlinedTextField(
        value = value, onValueChange = onChange, label = { Text(label) }, singleLine = true,
        visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None,
        modifier = Modifier.fillMaxWidth(),
    )
}

/** A page's error, when there is one. */
@Composable
internal fun AuthMessage(message: String) {
    // Blank or whitespace-only messages draw nothing, so a page can pass an empty string when
    // there is no error.
    if (message.isNotBlank()) Text(message, color = MaterialTheme.colorScheme.error)
}
