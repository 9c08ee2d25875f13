/*
 * Describes one person: mutual is a count and defaultStatus is the starting friendship state.
 */
package com.evdanex.pexo.ui.friends

import androidx.compose.ui.graphics.Color

data class FriendPerson(
    val id: String,
    val name: String,
    val mutual: Int,
    val color: Color,
    val defaultStatus: FriendStatus
)
