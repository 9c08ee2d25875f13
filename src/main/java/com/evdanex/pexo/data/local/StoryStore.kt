package com.evdanex.pexo.data.local

import android.content.Context

import java.io.File

/**
 * Persists Story image paths so they survive app restarts.
 */
class StoryStore(context: Context) {

    private val prefs = context.applicationContext
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** Stored story image file paths that still exist on disk. */
    fun read(): List<String> =
        prefs.getString(KEY, "").orEmpty()
            .split('\n')
            .map { it.trim() }
            .filter { it.isNotEmpty() && File(it).exists() }

    fun save(paths: List<String>) {
        prefs.edit().putString(KEY, paths.joinToString("\n")).apply()
    }

    companion object {
        private const val PREFS_NAME = "pexo_stories"
        private const val KEY = "paths"
        const val MAX = 5
    }
}
