/*
 * Draws the profile step of sign-up from caller-held state: an optional photo preview, fields for
 * username, bio, birth date, gender and location, and interest chips from a fixed list. Every
 * change is reported through its callback, and the page holds no state of its own.
 */
package com.evdanex.pexo.ui.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.dp

/** The interests a new account can pick. */
private val AuthInterests = listOf("Music", "Sports", "Travel", "Food", "Movies")

/**
 * FlowRow is marked experimental in the layout library, so this opt-in is needed to use it.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ProfilePage(
    username: String, bio: String, dob: String, gender: String, location: String, interests: Set<String>,
    photo: ImageBitmap?, message: String, busy: Boolean, usernameNote: String, usernameFree: Boolean?,
    onUsername: (String) -> Unit, onBio: (String) -> Unit, onDob: (String) -> Unit, onGender: (String) -> Unit,
    onLocation: (String) -> Unit, onToggleInterest: (String) -> Unit, onPickPhoto: () -> Unit,
    onBack: () -> Unit, onContinue: () -> Unit,
) {
    Column {
        // The preview is drawn only when a bitmap is given, at a fixed 96dp.
        photo?.let { Image(it, contentDescription = "Profile photo", modifier = Modifier.size(96.dp)) }
        TextButton(onClick = onPickPhoto) { Text("Choose photo") }
        AuthField(username, "Username", onUsername)
        // usernameFree has three states: false shows the note as an error, while true or null
        // shows it as plain text, and only when it is not blank.
        if (usernameFree == false) AuthMessage(usernameNote) else if (usernameNote.isNotBlank()) Text(usernameNote)
        AuthField(bio, "Bio", onBio)
        AuthField(dob, "Date of birth (YYYY-MM-DD)", onDob)
        AuthField(gender, "Gender", onGender)
        AuthField(location, "Location", onLocation)
        FlowRow {
            // A chip is selected when its name is in interests; tapping it passes the name to
            // onToggleInterest, which decides whether to add or remove it.
            AuthInterests.forEach { i ->
                FilterChip(selected = i in interests, onClick = { onToggleInterest(i) }, label = { Text(i) })
            }
        }
        AuthMessage(message)
        Button(onClick = onContinue, enabled = !busy) { Text("Continue") }
        TextButton(onClick = onBack) { Text("Back") }
    }
}
