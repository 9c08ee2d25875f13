/*
 * Form for a new page: three local text states feed one button that calls createPage with trimmed
 * values and waits for its callback. A null result means success and closes the screen through
 * onBack; any other result is a message shown in red under the fields. All state here uses
 * remember, so leaving the screen and coming back starts with an empty form.
 */
package com.evdanex.pexo.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.ui.app.PexoAppViewModel
import com.evdanex.pexo.ui.components.PexoHeaderIconButton
import com.evdanex.pexo.ui.theme.PexoBackground
import com.evdanex.pexo.ui.theme.PexoTextPrimary

/** The create-page form: name, category and about; the page is created on the server. */
@Composable
fun CreatePageScreen(viewModel: PexoAppViewModel, onBack: () -> Unit) {
    var name by remember { mutableStateOf("") }
    var category by remember { mutableStateOf("") }
    var about by remember { mutableStateOf("") }
    var error by remember { mutableStateOf("") }
    // Stays true from the tap until the callback runs, and keeps the button disabled so a second
    // tap cannot send another create while one is pending.
    var creating by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize().background(PexoBackground).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            PexoHeaderIconButton(contentDescription = "Back", onClick = onBack, icon = Icons.AutoMirrored.Filled.ArrowBack)
            Text("Create a Page", Modifier.padding(start = 8.dp), color = PexoTextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        }
        OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth().padding(top = 12.dp), label = { Text("Page name") }, singleLine = true)
        OutlinedTextField(category, { category = it }, Modifier.fillMaxWidth().padding(top = 8.dp), label = { Text("Category") }, singleLine = true)
        OutlinedTextField(about, { about = it }, Modifier.fillMaxWidth().padding(top = 8.dp), label = { Text("About") })
        if (error.isNotBlank()) Text(error, Modifier.padding(top = 8.dp), color = Color(0xFFDC2626), fontSize = 13.sp)
        // Only the name must be non-blank; a blank category or about is sent as an empty string.
        // Trimming happens only on send, so a name of " Cafe " goes out as "Cafe".
        Button(
            onClick = {
                creating = true
                viewModel.createPage(name.trim(), category.trim(), about.trim()) { result ->
                    creating = false
                    // creating is cleared before the branch so the button comes back after a
                    // failed attempt; the last error stays on screen until a new result replaces
                    // it.
                    if (result == null) onBack() else error = result
                }
            },
            modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
            enabled = name.isNotBlank() && !creating,
        ) { Text("Create Page") }
    }
}
