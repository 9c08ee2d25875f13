/*
 * A page record from JSON; only id and name lack defaults.
 */
package com.evdanex.pexo.data.model

import com.google.gson.annotations.SerializedName

data class RemotePage(
    val id: String,
    val name: String,
    val category: String = "",
    val about: String = "",
    @SerializedName("created_at") val createdAt: Long = 0L
)
