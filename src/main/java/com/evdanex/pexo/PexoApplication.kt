/*
 * Builds the process-wide services once at startup: the device id is read or made and put into
 * DeviceIdProvider, then AdminRepository gets the device and admin session stores.
 */
package com.evdanex.pexo

import android.app.Application
import com.evdanex.pexo.data.local.AdminSessionStore
import com.evdanex.pexo.data.local.DeviceStore
import com.evdanex.pexo.data.remote.DeviceIdProvider
import com.evdanex.pexo.data.repository.AdminRepository

class PexoApplication : Application() {
    /**
     * Assigned only in onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adminRepository: AdminRepository
        private set

    override fun onCreate() {
        super.onCreate()
        val deviceStore = DeviceStore(this)
        DeviceIdProvider.deviceId = deviceStore.getDeviceId()
        adminRepository = AdminRepository(deviceStore, AdminSessionStore(this))
    }
}
