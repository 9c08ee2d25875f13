package com.evdanex.pexo.data.local

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

/**
 * App-wide store for posts the user created on this device.
 * Posts are kept in SharedPreferences as a single Gson-serialized list.
 */
class UserPostStore(context: Context) {

    private val prefs =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()
    private val listType = object : TypeToken<List<UserPost>>() {}.type

    /** Stored posts. Image paths that no longer exist are cleared. */
    fun read(): List<UserPost> {
        val json = prefs.getString(KEY, null) ?: return emptyList()
        // Corrupt JSON, or JSON that holds only null, reads as an empty list instead of throwing.
        return runCatching { gson.fromJson<List<UserPost>>(json, listType) ?: emptyList() }
            .getOrElse { emptyList() }
            .map { p -> if (p.imagePath != null && File(p.imagePath).exists()) p else p.copy(imagePath = null) }
    }

    /** Persists at most [MAX] posts. */
    fun save(posts: List<UserPost>) {
        // take keeps the first MAX entries, so the list order decides which posts are dropped.
        prefs.edit().putString(KEY, gson.toJson(posts.take(MAX))).apply()
    }

    companion object {
        private const val PREFS_NAME = "pexo_user_posts"
        private const val KEY = "posts"
        private const val MAX = 30
    }
}

/**
 * Short relative timestamp for a post.
 */
fun userPostTimeAgo(createdAt: Long, now: Long = System.currentTimeMillis()): String {
    // A createdAt later than now clamps to 0 and shows "Just now". For example, 90 minutes gives
    // "1h" and 3,000 minutes gives "2d".
    val min = ((now - createdAt) / 60_000L).coerceAtLeast(0L)
    return when {
        min < 1 -> "Just now"
        min < 60 -> "${min}m"
        min < 1_440 -> "${min / 60}h"
        else -> "${min / 1_440}d"
    }
}
