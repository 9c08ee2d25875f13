/*
 * Keeps five link slots in private shared preferences, one key per index.
 */
package com.evdanex.pexo.data.local

import android.content.Context
import android.content.SharedPreferences

/**
 * Persists the five starter video links. Empty strings mean "slot unused".
 */
class StarterVideoStore(context: Context) {

    private val prefs: SharedPreferences = context.applicationContext
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Always returns exactly SLOT_COUNT entries, and a slot that was never saved reads as an empty
     * string.
     */
    fun read(): List<String> = List(SLOT_COUNT) { index ->
        prefs.getString(key(index), "").orEmpty()
    }

    fun save(urls: List<String>) {
        prefs.edit().apply {
            for (index in 0 until SLOT_COUNT) {
                // Missing indexes are written as empty strings and extra items are ignored, so
                // saving listOf("a") clears slots 1 to 4; each value is trimmed.
                putString(key(index), urls.getOrElse(index) { "" }.trim())
            }
            apply()
        }
    }

    private fun key(index: Int) = "starter_video_$index"

    companion object {
        private const val PREFS_NAME = "pexo_starter_videos"
        const val SLOT_COUNT = 5
    }
}
