/*
 * Sets this device's wallet to 25 on the server before the view model starts, then checks that
 * deductCoins takes 20 (leaving 5), refuses a second 20 because 5 is too few, and that 5 reaches
 * the server.
 */
package com.evdanex.pexo.ui.app

import com.evdanex.pexo.PexoApplication
import com.evdanex.pexo.awaitUntil
import com.evdanex.pexo.data.model.WalletSyncRequest
import com.evdanex.pexo.data.remote.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LotteryTicketTest {
    @Test
    fun ticketIsBoughtWithEnoughCoinsAndRefusedWithout() {
        val app = RuntimeEnvironment.getApplication() as PexoApplication
        val device = app.adminRepository.deviceId()
        runBlocking { ApiClient.service.syncWallet(WalletSyncRequest(device, 25)) }
        val vm = PexoAppViewModel(app)
        // The start-up sync reads the 25 set on the server.
        awaitUntil { !vm.isSyncing && vm.pekoCoins == 25 }

        assertTrue(vm.deductCoins(20))
        assertFalse(vm.deductCoins(20))
        assertEquals(5, vm.pekoCoins)
        // The deduction reaches the server in the background, so the test polls until the server's
        // wallet reads 5.
        awaitUntil { runBlocking { ApiClient.service.getWallet(device).body()!!.data!!.pekoCoins } == 5 }
    }
}
