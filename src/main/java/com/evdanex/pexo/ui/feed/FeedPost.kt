/*
 * Immutable data for one feed entry: author, avatar, text, engagement counts and an optional
 * FeedMedia attachment. imagePath and friendId default to null, so callers may omit them.
 */
package com.evdanex.pexo.ui.feed

import androidx.compose.ui.graphics.Color

data class FeedPost(
    val id: String,
    val author: String,
    val verified: Boolean,
    val timeAgo: String,
    val avatarEmoji: String,
    val avatarBg: Color,
    val content: String,
    val likeCount: Int,
    val commentCount: Int,
    val shareCount: Int,
    val media: FeedMedia?,
    val imagePath: String? = null,
    val friendId: String? = null
)
