/*
 * Stores a string-to-string status map in private shared preferences as one text value of
 * key=value lines; save overwrites it whole and read parses it back.
 */
package com.evdanex.pexo.data.local

import android.content.Context

/** Persists friend-request statuses as `key=value` lines. */
class FriendStore(context: Context) {

    private val prefs = context.applicationContext
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun read(): Map<String, String> {
        // Only lines that contain '=' are kept, and each is split at its first '=', so "a=b=c"
        // gives key "a" with value "b=c"; a repeated key keeps its last value.
        return prefs.getString(KEY, "").orEmpty().lineSequence()
            .map { it.trim() }
            .filter { it.contains('=') }
            .mapNotNull { line ->
                val parts = line.split('=', limit = 2)
                parts[0] to parts[1]
            }
            .toMap()
    }

    fun save(statuses: Map<String, String>) {
        prefs.edit()
            .putString(KEY, statuses.entries.joinToString("\n") { "${it.key}=${it.value}" })
            .apply()
    }

    companion object {
        private const val PREFS_NAME = "pexo_friends"
        private const val KEY = "statuses"
    }
}
