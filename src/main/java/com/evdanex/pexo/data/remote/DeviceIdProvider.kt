/*
 * Shared device ID; while it is blank, AuthInterceptor sends no X-Device-Id header.
 */
package com.evdanex.pexo.data.remote

object DeviceIdProvider {
    var deviceId: String = ""
}
