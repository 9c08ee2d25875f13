/*
 * Renders a full-screen profile editor that keeps its own editable copies of the profile's text
 * fields, checks the username as it is typed, and hands trimmed values back to the caller on Save.
 * Each ProfileField writes keystrokes into this screen's state, and the username passes through a
 * character filter and an availability effect on the way. The caller owns the stored profile, the
 * error text and the saving flag, and the screen reports back only through its callbacks.
 * profileInitials supplies the avatar text when no photo bitmap loads.
 */
package com.evdanex.pexo.ui.profile

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.data.local.UserProfile
import com.evdanex.pexo.ui.components.pexoClickable
import com.evdanex.pexo.ui.story.rememberStoryBitmap
import com.evdanex.pexo.ui.theme.PexoBackground
import com.evdanex.pexo.ui.theme.PexoCardWhite
import com.evdanex.pexo.ui.theme.PexoPrimary
import com.evdanex.pexo.ui.theme.PexoPrimaryLight
import com.evdanex.pexo.ui.theme.PexoTextPrimary
import com.evdanex.pexo.ui.theme.PexoTextSecondary
import kotlinx.coroutines.delay
import java.util.Locale

// Edit profile screen: photo, name, username, bio, about, location and website.
@Composable
fun EditProfileScreen(
    profile: UserProfile,
    onClose: () -> Unit,
    onChangePhoto: () -> Unit,
    onSave: (String, String, String, String, String, String) -> Unit,
    error: String = "",
    saving: Boolean = false,
    onCheckUsername: suspend (String) -> Boolean? = { null },
    modifier: Modifier = Modifier,
) {
    // Local copies of the editable fields, seeded from the profile.
    var name by rememberSaveable { mutableStateOf(profile.name) }
    // rememberSaveable keeps the typed value across recreation, but it is seeded only once, so a
    // later change to profile does not reset fields already in state.
    var handle by rememberSaveable { mutableStateOf(profile.handle) }

    // Live availability check on the username. A too short or unchanged handle
    // settles at once; anything else is looked up after a short debounce.
    var usernameFree by remember { mutableStateOf<Boolean?>(true) }
    var usernameNote by remember { mutableStateOf("") }
    // Keying on handle cancels the running block at each change, so delay(400) acts as a debounce.
    // Typing "abc" then "abcd" within 400 ms cancels the lookup for "abc", and only "abcd" reaches
    // onCheckUsername.
    LaunchedEffect(handle) {
        // The length is that of the already filtered handle, so "a-b" filters to "ab", fails here,
        // and blocks Save.
        if (handle.length < 3) {
            usernameFree = false
            usernameNote = "Username must be at least 3 characters"
        } else if (handle.equals(profile.handle, true)) {
            usernameFree = true
            usernameNote = "This username is available"
        } else {
            usernameFree = null
            usernameNote = "Checking\u2026"
            delay(400)
            // The default checker returns null, which leaves the note empty and still allows Save,
            // since only false blocks it.
            usernameFree = onCheckUsername(handle)
            usernameNote = when (usernameFree) {
                true -> "This username is available"
                false -> "This username is already taken"
                null -> ""
            }
        }
    }
    var bio by rememberSaveable { mutableStateOf(profile.bio) }
    var about by rememberSaveable { mutableStateOf(profile.about) }
    var location by rememberSaveable { mutableStateOf(profile.location) }
    var link by rememberSaveable { mutableStateOf(profile.link) }

    // The bitmap comes from profile.photoPath rather than local state, so a new photo shows only
    // after the caller passes an updated profile. A null result falls back to initials.
    val photo = rememberStoryBitmap(profile.photoPath, 512)

    // The system back closes the editor.
    BackHandler(onBack = onClose)

    // The top bar stays fixed and only the form column below it scrolls.
    Column(
        modifier = modifier.fillMaxSize().background(PexoBackground),
    ) {
        // Top bar: close, title, then Save.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(PexoCardWhite)
                .padding(horizontal = 8.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .pexoClickable(onClick = onClose),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = "Close",
                    tint = PexoTextPrimary,
                )
            }
            Text(
                text = "Edit profile",
                color = PexoTextPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f).padding(start = 8.dp),
            )
            // While saving is true the label changes and the click handler does nothing, so
            // repeated taps cannot submit twice.
            Text(
                text = if (saving) "Saving" else "Save",
                color = PexoPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .pexoClickable(onClick = {
                        // A username known to be unavailable blocks Save.
                        if (!saving && usernameFree != false) {
                            // The arguments go in the order name, bio, about, location, link,
                            // handle, which differs from the on-screen order. A blank name such as
                            // "   " falls back to profile.name, while the other fields may be
                            // passed as empty strings.
                            onSave(
                                name.trim().ifBlank { profile.name },
                                bio.trim(), about.trim(), location.trim(), link.trim(),
                                handle.trim(),
                            )
                        }
                    })
                    .padding(horizontal = 12.dp, vertical = 8.dp),
            )
        }
        HorizontalDivider(color = Color(0xFFE4E6EB))

        // verticalScroll comes before padding in the chain, so the 16 dp inset scrolls with the
        // content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        ) {
            Text(
                text = "Profile photo",
                color = PexoTextPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(top = 12.dp)) {
                Box(
                    modifier = Modifier
                        .size(84.dp)
                        .clip(CircleShape)
                        .background(Brush.linearGradient(listOf(PexoPrimaryLight, PexoPrimary)))
                        .border(3.dp, PexoCardWhite, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    if (photo != null) {
                        Image(bitmap = photo, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                    } else {
                        // The initials come from the live name state, so they update as the user
                        // types.
                        Text(text = profileInitials(name), color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Bold)
                    }
                }
                Text(
                    text = "Change photo",
                    color = PexoPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color(0xFFE7F3FF))
                        .pexoClickable(onClick = onChangePhoto)
                        .padding(horizontal = 14.dp, vertical = 8.dp),
                )
            }

            ProfileField("Name", name) { name = it }
            // Only letters, digits and underscores are kept, and the result is cut to 24
            // characters, so a pasted "a b-c" becomes "abc". isLetterOrDigit also accepts
            // non-ASCII letters.
            ProfileField("Username", handle) { handle = it.filter { c -> c.isLetterOrDigit() || c == '_' }.take(24) }
            Text(
                text = "Each username belongs to one person. You can change it.",
                color = PexoTextSecondary, fontSize = 12.sp,
                modifier = Modifier.padding(top = 6.dp),
            )
            if (usernameNote.isNotBlank()) {
                // The tint follows the same three states as usernameFree, with neutral grey while
                // a check is pending.
                val noteTint = when (usernameFree) {
                    true -> Color(0xFF15803D)
                    false -> Color(0xFFDC2626)
                    null -> PexoTextSecondary
                }
                Text(
                    text = usernameNote, color = noteTint, fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.padding(top = 4.dp),
                )
            }
            // The caller's error, for example from a failed save, appears under the username note.
            if (error.isNotBlank()) {
                Text(text = error, color = Color(0xFFDC2626), fontSize = 13.sp, modifier = Modifier.padding(top = 8.dp))
            }
            ProfileField("Bio", bio) { bio = it }
            ProfileField("About", about) { about = it }
            ProfileField("Location", location) { location = it }
            ProfileField("Website", link) { link = it }
        }
    }
}

// One labelled text field in a bordered box.
@Composable
private fun ProfileField(label: String, value: String, onChange: (String) -> Unit) {
    // The field is stateless: the parent owns the value and receives every edit through onChange.
    // The top padding spaces consecutive fields.
    Column(modifier = Modifier.padding(top = 18.dp)) {
        Text(text = label, color = PexoTextSecondary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        // Without a decoration box, the bordered look comes entirely from the modifier chain: clip
        // and background first, then the border, then the inner padding around the text.
        BasicTextField(
            value = value,
            onValueChange = onChange,
            textStyle = TextStyle(color = PexoTextPrimary, fontSize = 16.sp),
            cursorBrush = SolidColor(PexoPrimary),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 6.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(PexoCardWhite)
                .border(1.dp, Color(0xFFE4E6EB), RoundedCornerShape(12.dp))
                .padding(horizontal = 14.dp, vertical = 14.dp),
        )
    }
}

// Up to two initials for the avatar when no photo is set.
fun profileInitials(name: String): String {
    // Splitting on single spaces and dropping blank parts handles repeated spaces, so "  Ann   Lee
    // " gives ["Ann", "Lee"]. Tabs and other whitespace inside the name are not treated as
    // separators.
    val parts = name.trim().split(" ").filter { it.isNotBlank() }
    return when {
        // An empty or all-blank name yields a fixed fallback string.
        parts.isEmpty() -> "RA"
        // One word gives its first two characters ("anna" becomes "AN"), and several words give
        // the first letter of each of the first two ("mary jane smith" becomes "MJ"). Locale.ROOT
        // keeps the uppercasing the same whatever the device locale is.
        parts.size == 1 -> parts[0].take(2)
        else -> (parts[0].take(1) + parts[1].take(1))
    }.uppercase(Locale.ROOT)
}
