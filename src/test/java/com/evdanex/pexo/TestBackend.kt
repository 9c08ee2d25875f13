package com.evdanex.pexo

import com.evdanex.pexo.stubs.backend.PexoBackend
import com.evdanex.pexo.stubs.backend.googleSignupSetting
import org.junit.runner.notification.RunListener

/**
 * Surefire's run listener: starts one backend stand-in on a free loopback port before the first test
 * (so before any Application reads ApiClient) and points the app's pexo.api.url setting at it. Its
 * google_signup follows -Dpexo.google.signup.
 */
class TestBackend : RunListener() {
    init {
        if (System.getProperty("pexo.api.url") == null) {
            // The value stored is what start() returns, the address the app's client will call.
            System.setProperty("pexo.api.url", PexoBackend(ADMIN_EMAIL, ADMIN_PASSWORD, googleSignup = ::googleSignupSetting).start())
        }
    }

    companion object {
        const val ADMIN_EMAIL = "admin@pexo.test"
        const val ADMIN_PASSWORD = "test-admin-pass"
    }
}
