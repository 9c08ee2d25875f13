/*
 * Wallet balance returned by the backend, under device_id and peko_coins keys.
 */
package com.evdanex.pexo.data.model

import com.google.gson.annotations.SerializedName

data class WalletData(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("peko_coins") val pekoCoins: Int
)
