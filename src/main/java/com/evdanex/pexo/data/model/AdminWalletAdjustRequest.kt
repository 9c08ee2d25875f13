/*
 * Names one device's wallet by device_id and carries an optional delta and an optional peko_coins
 * value.
 */
package com.evdanex.pexo.data.model

import com.google.gson.annotations.SerializedName

data class AdminWalletAdjustRequest(
    @SerializedName("device_id") val deviceId: String,
    val delta: Int? = null,
    @SerializedName("peko_coins") val pekoCoins: Int? = null
)
