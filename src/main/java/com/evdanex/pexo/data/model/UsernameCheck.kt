/*
 * Username lookup result: a handle and whether it is free.
 */
package com.evdanex.pexo.data.model

data class UsernameCheck(
    val handle: String = "",
    val available: Boolean = false
)
