/*
 * Shared admin token; AuthInterceptor sends it as Bearer only when it is not blank.
 */
package com.evdanex.pexo.data.remote

object TokenProvider {
    var adminToken: String? = null
}
