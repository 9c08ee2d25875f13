/*
 * Holds one phone number in the pexo_receive preferences file, which ReceiveRequestStore also uses
 * under another key; both read and save keep only digits, at most the first 11.
 */
package com.evdanex.pexo.data.local

import android.content.Context

class ReceiveNumberStore(context: Context) {

    private val prefs = context.applicationContext
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun read(): String =
        (prefs.getString(KEY, "") ?: "").filter { it.isDigit() }.take(11)

    fun save(number: String) {
        prefs.edit().putString(KEY, number.filter { it.isDigit() }.take(11)).apply()
    }

    companion object {
        private const val PREFS_NAME = "pexo_receive"
        private const val KEY = "receive_number"
    }
}
