/*
 * Holds fixed sample people for the friends screen and turns a friendship status into the text its
 * action button shows.
 */
package com.evdanex.pexo.ui.friends

import androidx.compose.ui.graphics.Color

/**
 * Two people start as incoming requests, four with no link and two as friends; none start as
 * REQUESTED or REMOVED.
 */
val friendPeople = listOf(
    FriendPerson("rowan", "Rowan Vale", 9, Color(0xFFF59E0B), FriendStatus.INCOMING),
    FriendPerson("mira", "Melody Mira", 3, Color(0xFF7C3AED), FriendStatus.INCOMING),
    FriendPerson("elin", "Elin Marsh", 12, Color(0xFFEC4899), FriendStatus.NONE),
    FriendPerson("tobin", "Tobin Hale", 8, Color(0xFF0EA5E9), FriendStatus.NONE),
    FriendPerson("corin", "Corin Ashby", 5, Color(0xFF14B8A6), FriendStatus.NONE),
    FriendPerson("gaming", "Gaming Master", 2, Color(0xFF7C3AED), FriendStatus.NONE),
    FriendPerson("dara", "Dara Quill", 15, Color(0xFF059669), FriendStatus.FRIENDS),
    FriendPerson("bram", "Bram", 6, Color(0xFF2563EB), FriendStatus.FRIENDS)
)

/**
 * The when has no else branch, so adding a FriendStatus value fails to compile until it gets a
 * label here.
 */
fun friendButtonLabel(status: FriendStatus): String = when (status) {
    // A removed friend gets the same label as someone never linked.
    FriendStatus.NONE,
    FriendStatus.REMOVED -> "Add Friend"
    FriendStatus.REQUESTED -> "Requested"
    FriendStatus.INCOMING -> "Confirm"
    FriendStatus.FRIENDS -> "Friends"
}
