/*
 * Wraps the remote API and two local stores to load app config, read and write this device's coin
 * balance, and manage an admin session. Each suspend call sends one request, unwraps the response
 * envelope and returns its payload inside a Result. An empty body, a non-success status, ok set to
 * false or missing data becomes a failure carrying the server message or a fixed fallback text.
 * Wallet calls are keyed by the id from DeviceStore, while login writes token, email and name into
 * AdminSessionStore, which the constructor restores and logout clears.
 */
package com.evdanex.pexo.data.repository

import com.evdanex.pexo.data.local.AdminSessionStore
import com.evdanex.pexo.data.local.DeviceStore
import com.evdanex.pexo.data.model.AdminConfigUpdateRequest
import com.evdanex.pexo.data.model.AdminLoginData
import com.evdanex.pexo.data.model.AdminLoginRequest
import com.evdanex.pexo.data.model.AdminStatsData
import com.evdanex.pexo.data.model.AdminWalletAdjustRequest
import com.evdanex.pexo.data.model.AppConfigData
import com.evdanex.pexo.data.model.WalletSyncRequest
import com.evdanex.pexo.data.remote.ApiClient
import com.evdanex.pexo.data.remote.PexoApiService

/**
 * api defaults to the shared ApiClient.service, but any PexoApiService can be passed in instead.
 */
class AdminRepository(
    private val deviceStore: DeviceStore,
    private val sessionStore: AdminSessionStore,
    private val api: PexoApiService = ApiClient.service,
) {

    /**
     * restoreToken runs once at construction, before any request method on this instance can be
     * called.
     */
    init {
        sessionStore.restoreToken()
    }

    fun deviceId(): String = deviceStore.getDeviceId()

    fun isAdminLoggedIn(): Boolean = sessionStore.isLoggedIn()

    fun getAdminEmail(): String? = sessionStore.getAdminEmail()

    fun getAdminName(): String? = sessionStore.getAdminName()

    suspend fun fetchAppConfig(): Result<AppConfigData> = runCatching {
        val response = api.getAppConfig()
        // A null body fails first with "Empty response", so in that case the status and any server
        // message are never read.
        val body = response.body() ?: error("Empty response")
        // The checks are joined with OR, so any single one fails the call; because error throws,
        // body.data is smart-cast to non-null after this block.
        if (!response.isSuccessful || !body.ok || body.data == null) {
            error(body.message ?: "Failed to load app config")
        }
        body.data
    }

    suspend fun fetchWallet(): Result<Int> = runCatching {
        val deviceId = deviceStore.getDeviceId()
        val response = api.getWallet(deviceId)
        val body = response.body() ?: error("Empty response")
        if (!response.isSuccessful || !body.ok || body.data == null) {
            error(body.message ?: "Failed to load wallet")
        }
        // Only the pekoCoins field of the wallet payload is returned.
        body.data.pekoCoins
    }

    suspend fun syncWallet(pekoCoins: Int): Result<Int> = runCatching {
        val deviceId = deviceStore.getDeviceId()
        // The result is the pekoCoins value from the server's reply, not an echo of the argument.
        val response = api.syncWallet(WalletSyncRequest(deviceId, pekoCoins))
        val body = response.body() ?: error("Empty response")
        if (!response.isSuccessful || !body.ok || body.data == null) {
            error(body.message ?: "Failed to sync wallet")
        }
        body.data.pekoCoins
    }

    suspend fun adminLogin(email: String, password: String): Result<String> = runCatching {
        val response = api.adminLogin(AdminLoginRequest(email = email, password = password))
        val body = response.body() ?: error("Empty response")
        if (!response.isSuccessful || !body.ok || body.data == null) {
            error(body.message ?: "Login failed")
        }
        val loginData: AdminLoginData = body.data
        // The session is written only after every check passes, so a failed login leaves the
        // stored session as it was.
        sessionStore.setAdminToken(loginData.token)
        // If the reply has no admin object, the email typed at login is stored instead, and the
        // name is stored as null.
        sessionStore.setAdminEmail(loginData.admin?.email ?: email)
        sessionStore.setAdminName(loginData.admin?.name)
        loginData.token
    }

    suspend fun fetchAdminStats(): Result<AdminStatsData> = runCatching {
        val response = api.getAdminStats()
        val body = response.body() ?: error("Empty response")
        if (!response.isSuccessful || !body.ok || body.data == null) {
            error(body.message ?: "Failed to load admin stats")
        }
        body.data
    }

    /**
     * Both fields default to null, so a caller can send just one; for example,
     * updateRemoteConfig(buttonsEnabled = false) sends defaultPekoCoins as null.
     */
    suspend fun updateRemoteConfig(
        buttonsEnabled: Boolean? = null,
        defaultPekoCoins: Int? = null,
    ): Result<AdminStatsData> = runCatching {
        val response = api.updateAdminConfig(
            AdminConfigUpdateRequest(
                buttonsEnabled = buttonsEnabled,
                defaultPekoCoins = defaultPekoCoins,
            )
        )
        val body = response.body() ?: error("Empty response")
        if (!response.isSuccessful || !body.ok || body.data == null) {
            error(body.message ?: "Failed to update config")
        }
        body.data
    }

    /**
     * adjustRemoteWallet and setRemoteWallet call the same endpoint; this one fills only delta,
     * while the other fills only pekoCoins.
     */
    suspend fun adjustRemoteWallet(delta: Int): Result<Int> = runCatching {
        val deviceId = deviceStore.getDeviceId()
        val response = api.adjustWallet(AdminWalletAdjustRequest(deviceId = deviceId, delta = delta))
        val body = response.body() ?: error("Empty response")
        if (!response.isSuccessful || !body.ok || body.data == null) {
            error(body.message ?: "Failed to adjust wallet")
        }
        body.data.pekoCoins
    }

    suspend fun setRemoteWallet(pekoCoins: Int): Result<Int> = runCatching {
        val deviceId = deviceStore.getDeviceId()
        val response = api.adjustWallet(AdminWalletAdjustRequest(deviceId = deviceId, pekoCoins = pekoCoins))
        val body = response.body() ?: error("Empty response")
        if (!response.isSuccessful || !body.ok || body.data == null) {
            error(body.message ?: "Failed to set wallet")
        }
        body.data.pekoCoins
    }

    /**
     * Logout only clears the local session store; no request is sent.
     */
    fun adminLogout() {
        sessionStore.clear()
    }
}
