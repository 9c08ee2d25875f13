/*
 * Reads the device id from its own preferences file, or makes a random UUID the first time and
 * saves it.
 */
package com.evdanex.pexo.data.local

import android.content.Context
import java.util.UUID

/** A stable id for this device, made once and kept; the server keys the wallet by it. */
class DeviceStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("pexo_device", Context.MODE_PRIVATE)

    /**
     * Later calls return the saved value, so the id stays the same until app data is cleared.
     */
    fun getDeviceId(): String = prefs.getString(KEY_ID, null) ?: UUID.randomUUID().toString().also {
        prefs.edit().putString(KEY_ID, it).apply()
    }

    private companion object {
        const val KEY_ID = "device_id"
    }
}
