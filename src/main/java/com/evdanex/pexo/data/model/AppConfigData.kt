/*
 * App settings mapped from snake_case JSON keys; Kotlin defaults enable buttons and Google sign-up
 * and set 1250 coins, and leave the app name and client id null.
 */
package com.evdanex.pexo.data.model

import com.google.gson.annotations.SerializedName

data class AppConfigData(
    @SerializedName("buttons_enabled") val buttonsEnabled: Boolean = true,
    @SerializedName("default_peko_coins") val defaultPekoCoins: Int = 1250,
    @SerializedName("app_name") val appName: String? = null,
    @SerializedName("google_signup") val googleSignup: Boolean = true,
    @SerializedName("google_client_id") val googleClientId: String? = null
)
