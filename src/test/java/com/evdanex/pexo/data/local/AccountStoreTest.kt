package com.evdanex.pexo.data.local

import android.content.Context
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
class AccountStoreTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val store = AccountStore(context)
    /**
     * Base-36 nanoTime keeps the email and handles unique for each test instance, because the
     * server keeps accounts across tests.
     */
    private val tag = System.nanoTime().toString(36)
    private val email = "user$tag@pexo.test"

    private fun register(handle: String = "") = runBlocking {
        // The cast fails the test with a ClassCastException whenever register returns anything
        // other than a code request.
        store.register("User $tag", email, "01710000000", "secret-$tag", handle) as AuthOutcome.NeedOtp
    }

    /** Another device: the same server, no local records. */
    private fun newDevice(): AccountStore {
        // commit() writes synchronously, so the AccountStore made on the next line starts from
        // empty preferences.
        context.getSharedPreferences("pexo_accounts", Context.MODE_PRIVATE).edit().clear().commit()
        return AccountStore(context)
    }

    @Test
    fun registerThenVerifyWithTheServerCode() = runBlocking {
        val sent = register()
        assertEquals(email, sent.email)
        assertEquals(6, sent.otp.length)
        assertTrue(store.verify(email, "wrong") is AuthOutcome.Error)
        val verified = store.verify(email, sent.otp) as AuthOutcome.Verified
        assertEquals("User $tag", verified.name)
        // Registering an address that already exists is refused, even after it has been verified.
        assertTrue(store.register("Again", email, "017", "pw") is AuthOutcome.Error)
    }

    @Test
    fun loginChecksThePasswordOnTheServer() = runBlocking {
        register()
        val device = newDevice()
        // Not verified yet: the server asks for a code, which this device can verify.
        val asked = device.login(email, "secret-$tag", remember = true) as AuthOutcome.NeedOtp
        assertNotEquals("", asked.otp)
        assertTrue(device.verify(email, asked.otp) is AuthOutcome.Verified)

        val other = newDevice()
        // A failed log-in must not leave the device marked as logged in.
        assertTrue(other.login(email, "wrong", remember = true) is AuthOutcome.Error)
        assertFalse(other.isLoggedIn())
        val loggedIn = other.login(email, "secret-$tag", remember = true) as AuthOutcome.LoggedIn
        assertEquals(email, loggedIn.email)
        assertTrue(other.isLoggedIn())
        assertEquals(email, other.loggedInEmail())
    }

    @Test
    fun resendReplacesTheCode() = runBlocking {
        val first = register()
        // Log-in asks for a new code: the first one, still kept on this device, no longer counts.
        store.login(email, "secret-$tag", remember = true) as AuthOutcome.NeedOtp
        assertTrue(store.verify(email, first.otp) is AuthOutcome.Error)
        // The resend comes from a cleared device, so the new code is issued and held by the
        // server, not by local records.
        val again = newDevice().resend(email) as AuthOutcome.NeedOtp
        assertNotEquals(first.otp, again.otp)
        assertTrue(store.verify(email, first.otp) is AuthOutcome.Error)
        assertTrue(store.verify(email, again.otp) is AuthOutcome.Verified)
        // Resending to an address that was never registered yields an error rather than a code.
        assertTrue(store.resend("nobody$tag@pexo.test") is AuthOutcome.Error)
    }

    @Test
    fun phoneCodeVerifiesTheAccount() = runBlocking {
        register()
        val sent = store.sendPhoneCode(email, "01810000000") as AuthOutcome.NeedOtp
        assertTrue(store.verify(email, sent.otp) is AuthOutcome.Verified)
    }

    @Test
    fun usernameTakenOrFree() = runBlocking {
        val handle = "h$tag"
        assertEquals(handle, register(handle).handle)
        assertEquals(false, store.usernameAvailable(handle))
        assertEquals(true, store.usernameAvailable("free$tag"))
        // The suggestion must differ from the taken handle and must itself be free.
        val suggested = store.suggestUsername(handle)
        assertNotEquals(handle, suggested)
        assertEquals(true, store.usernameAvailable(suggested))
    }
}
