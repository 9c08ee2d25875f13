/*
 * Keeps the admin token, email and name in a private SharedPreferences file, and copies the token
 * into TokenProvider.adminToken whenever it is set, restored or cleared. After a restart,
 * restoreToken must run before anything reads TokenProvider, or the stored token is not loaded
 * into memory.
 */
package com.evdanex.pexo.data.local

import android.content.Context
import com.evdanex.pexo.data.remote.TokenProvider

/** The server admin's session, kept across restarts; TokenProvider.adminToken follows it. */
class AdminSessionStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("pexo_admin", Context.MODE_PRIVATE)

    fun restoreToken() {
        TokenProvider.adminToken = prefs.getString(KEY_TOKEN, null)
    }

    /**
     * A blank stored token counts as logged out.
     */
    fun isLoggedIn(): Boolean = !prefs.getString(KEY_TOKEN, null).isNullOrBlank()

    fun getAdminEmail(): String? = prefs.getString(KEY_EMAIL, null)

    fun getAdminName(): String? = prefs.getString(KEY_NAME, null)

    fun setAdminToken(token: String) {
        // apply writes to disk in the background; the in-memory token is set right after, so
        // readers in this process see it at once.
        prefs.edit().putString(KEY_TOKEN, token).apply()
        TokenProvider.adminToken = token
    }

    fun setAdminEmail(email: String) = prefs.edit().putString(KEY_EMAIL, email).apply()

    fun setAdminName(name: String?) = prefs.edit().putString(KEY_NAME, name).apply()

    fun clear() {
        // Clearing removes the email and name along with the token.
        prefs.edit().clear().apply()
        TokenProvider.adminToken = null
    }

    private companion object {
        const val KEY_TOKEN = "token"
        const val KEY_EMAIL = "email"
        const val KEY_NAME = "name"
    }
}
