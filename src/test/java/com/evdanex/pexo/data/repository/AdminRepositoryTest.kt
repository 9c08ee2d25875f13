package com.evdanex.pexo.data.repository

import android.content.Context
import com.evdanex.pexo.PexoApplication
import com.evdanex.pexo.TestBackend
import com.evdanex.pexo.data.local.AdminSessionStore
import com.evdanex.pexo.data.local.DeviceStore
import com.evdanex.pexo.data.remote.DeviceIdProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdminRepositoryTest {
    private val app = RuntimeEnvironment.getApplication() as PexoApplication
    /**
     * This is the application's own repository, so its state is shared with anything else the
     * application does.
     */
    private val repository = app.adminRepository

    @Test
    fun adminLoginThenStatsConfigAndWalletAdjust() = runBlocking {
        assertTrue(repository.adminLogin(TestBackend.ADMIN_EMAIL, "wrong").isFailure)
        assertFalse(repository.isAdminLoggedIn())
        // Admin stats are refused while no admin is logged in.
        assertTrue(repository.fetchAdminStats().isFailure)

        assertTrue(repository.adminLogin(TestBackend.ADMIN_EMAIL, TestBackend.ADMIN_PASSWORD).isSuccess)
        assertTrue(repository.isAdminLoggedIn())
        assertEquals(TestBackend.ADMIN_EMAIL, repository.getAdminEmail())
        // The session outlives the process: a new repository restores the token.
        val restarted = AdminRepository(DeviceStore(app), AdminSessionStore(app))
        assertTrue(restarted.isAdminLoggedIn())

        val before = restarted.fetchAdminStats().getOrThrow()
        // The flag is flipped and then set back, so later tests still see the server's value from
        // before.
        val updated = restarted.updateRemoteConfig(buttonsEnabled = !before.buttonsEnabled).getOrThrow()
        assertEquals(!before.buttonsEnabled, updated.buttonsEnabled)
        assertEquals(updated.buttonsEnabled, restarted.fetchAppConfig().getOrThrow().buttonsEnabled)
        restarted.updateRemoteConfig(buttonsEnabled = before.buttonsEnabled).getOrThrow()

        val balance = restarted.fetchWallet().getOrThrow()
        // adjustRemoteWallet returns the new balance: from 7, adjusting by 40 returns 47.
        assertEquals(balance + 40, restarted.adjustRemoteWallet(40).getOrThrow())
        assertEquals(7, restarted.setRemoteWallet(7).getOrThrow())
        assertEquals(7, restarted.fetchWallet().getOrThrow())

        restarted.adminLogout()
        // After log-out the token is gone, so admin wallet calls fail.
        assertTrue(restarted.adjustRemoteWallet(1).isFailure)
    }

    @Test
    fun walletIsKeptPerDevice() = runBlocking {
        val firstDevice = repository.deviceId()
        assertEquals(firstDevice, DeviceIdProvider.deviceId)
        val start = repository.fetchWallet().getOrThrow()
        assertEquals(start + 25, repository.syncWallet(start + 25).getOrThrow())
        assertEquals(start + 25, repository.fetchWallet().getOrThrow())

        // Clearing the device preferences makes the next DeviceStore produce a new id.
        app.getSharedPreferences("pexo_device", Context.MODE_PRIVATE).edit().clear().commit()
        val otherDevice = AdminRepository(DeviceStore(app), AdminSessionStore(app))
        assertNotEquals(firstDevice, otherDevice.deviceId())
        // The 25 synced above stayed with the first id, so the new id reads the earlier starting
        // balance.
        assertEquals(start, otherDevice.fetchWallet().getOrThrow())
    }
}
