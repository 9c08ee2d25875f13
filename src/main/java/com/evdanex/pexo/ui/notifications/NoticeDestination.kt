/*
 * Lists the six screens a notification can point to.
 */
package com.evdanex.pexo.ui.notifications

enum class NoticeDestination {
    Home, Comments, Wallet, Story, Quiz, Reels
}
