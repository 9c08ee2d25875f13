package com.evdanex.pexo.ui.auth

import androidx.compose.runtime.MutableState
import com.evdanex.pexo.data.local.AccountStore
import java.time.LocalDate

/** The account from the details typed in the flow; birth date, gender and interests make its about line. */
internal fun authFlowAccount(
    username: MutableState<String>, email: MutableState<String>, dob: MutableState<String>,
    gender: MutableState<String>, interests: MutableState<Set<String>>, name: MutableState<String>,
    store: AccountStore, bio: MutableState<String>, location: MutableState<String>,
    photoUri: MutableState<String>,
) = SignedInAccount(
    name = name.value.trim().ifBlank { store.loggedInName() },
    email = email.value.trim().lowercase(),
    handle = username.value.trim(),
    bio = bio.value.trim(),
    location = location.value.trim(),
    about = listOf(dob.value.trim(), gender.value.trim(), interests.value.joinToString(", "))
        .filter { it.isNotBlank() }.joinToString(" · "),
    photoUri = photoUri.value.ifBlank { null },
)

/** A first username from the name: letters, digits and underscores, as the username field takes them. */
internal fun autoHandle(name: String): String =
    name.trim().lowercase().replace(' ', '_').filter { it.isLetterOrDigit() || it == '_' }.take(24)

/** True when [dob] (YYYY-MM-DD) is at least 18 years ago; false when it is no date. */
internal fun isAdultBirth(dob: String): Boolean =
    runCatching { !LocalDate.parse(dob.trim()).plusYears(18).isAfter(LocalDate.now()) }.getOrDefault(false)
