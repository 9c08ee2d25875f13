/*
 * Dashboard counts of users, messages and device wallets, plus the button switch and default coin
 * amount; Kotlin defaults are zero counts, buttons on and 1250.
 */
package com.evdanex.pexo.data.model

import com.google.gson.annotations.SerializedName

data class AdminStatsData(
    val users: Int = 0,
    val messages: Int = 0,
    @SerializedName("device_wallets") val deviceWallets: Int = 0,
    @SerializedName("buttons_enabled") val buttonsEnabled: Boolean = true,
    @SerializedName("default_peko_coins") val defaultPekoCoins: Int = 1250
)
