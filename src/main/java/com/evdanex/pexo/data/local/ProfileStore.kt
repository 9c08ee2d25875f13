/*
 * Saves one UserProfile as JSON in private shared preferences; read returns a default UserProfile
 * when nothing is stored or parsing fails.
 */
package com.evdanex.pexo.data.local

import android.content.Context

import com.google.gson.Gson

import java.io.File

class ProfileStore(context: Context) {

    private val prefs = context.applicationContext
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()

    fun read(): UserProfile {
        val raw = prefs.getString(KEY, null) ?: return UserProfile()
        val decoded = runCatching { gson.fromJson(raw, UserProfile::class.java) }
            .getOrNull() ?: return UserProfile()
        // A photo path whose file no longer exists is cleared to null on read, but the stored JSON
        // keeps it until the next save.
        val photo = decoded.photoPath?.takeIf { File(it).exists() }
        return decoded.copy(photoPath = photo)
    }

    fun save(profile: UserProfile) {
        prefs.edit().putString(KEY, gson.toJson(profile)).apply()
    }

    companion object {
        private const val PREFS_NAME = "pexo_profile"
        private const val KEY = "profile"
    }
}
