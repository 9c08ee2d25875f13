/*
 * Stores ReceiveRequest items as one JSON array in the pexo_receive preferences file, beside
 * ReceiveNumberStore's key; save writes the list whole and read decodes it.
 */
package com.evdanex.pexo.data.local

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.File

class ReceiveRequestStore(context: Context) {

    private val prefs = context.applicationContext
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()
    /**
     * The TypeToken keeps the element type, so Gson builds ReceiveRequest objects rather than
     * maps.
     */
    private val listType = object : TypeToken<List<ReceiveRequest>>() {}.type

    fun read(): List<ReceiveRequest> {
        val raw = prefs.getString(KEY, null) ?: return emptyList()
        val list: List<ReceiveRequest> =
            runCatching { gson.fromJson<List<ReceiveRequest>>(raw, listType) }
                .getOrNull().orEmpty()
        // Screenshot paths whose file is gone become empty strings on read.
        return list.map { request ->
            request.copy(
                screenshotPath = request.screenshotPath.takeIf { File(it).exists() }.orEmpty()
            )
        }
    }

    fun save(items: List<ReceiveRequest>) {
        // Only the first MAX (40) items are written, so any later entries are dropped.
        prefs.edit().putString(KEY, gson.toJson(items.take(MAX))).apply()
    }

    companion object {
        private const val PREFS_NAME = "pexo_receive"
        private const val KEY = "receive_requests"
        private const val MAX = 40

        const val PENDING = "pending"
        const val APPROVED = "approved"
        const val REJECTED = "rejected"
    }
}
