/*
 * Holds an admin's numeric id, name and email as plain values.
 */
package com.evdanex.pexo.data.model

data class AdminInfo(
    val id: Int,
    val name: String,
    val email: String
)
