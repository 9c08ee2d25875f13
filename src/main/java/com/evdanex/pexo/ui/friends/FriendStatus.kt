/*
 * Lists the friendship states; friendButtonLabel maps each one to a button label.
 */
package com.evdanex.pexo.ui.friends

enum class FriendStatus {
    NONE,
    REQUESTED,
    INCOMING,
    FRIENDS,
    REMOVED
}
