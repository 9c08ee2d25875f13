/*
 * Generic response envelope with an ok flag, an optional message and an optional payload of type
 * T.
 */
package com.evdanex.pexo.data.model

data class ApiResponse<T>(
    val ok: Boolean,
    val message: String? = null,
    val data: T? = null
)
