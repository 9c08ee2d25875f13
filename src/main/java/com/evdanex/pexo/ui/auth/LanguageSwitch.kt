/*
 * A text button that shows the other language's name and reports the flipped flag to the caller.
 */
package com.evdanex.pexo.ui.auth

import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Switches the flow between English and Bangla. */
@Composable
fun LanguageSwitch(bangla: Boolean, onToggle: (Boolean) -> Unit) {
    TextButton(onClick = { onToggle(!bangla) }) { Text(if (bangla) "English" else "বাংলা") }
}
