/*
 * Partial config update in which either field may be left null, and Gson's default serialization
 * omits null fields from the JSON.
 */
package com.evdanex.pexo.data.model

import com.google.gson.annotations.SerializedName

data class AdminConfigUpdateRequest(
    @SerializedName("buttons_enabled") val buttonsEnabled: Boolean? = null,
    @SerializedName("default_peko_coins") val defaultPekoCoins: Int? = null
)
