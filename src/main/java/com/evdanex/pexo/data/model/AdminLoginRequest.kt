/*
 * The email and password sent for the admin login.
 */
package com.evdanex.pexo.data.model

data class AdminLoginRequest(val email: String, val password: String)
