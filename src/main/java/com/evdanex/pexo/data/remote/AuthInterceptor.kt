/*
 * Adds a Bearer token and an X-Device-Id header to each outgoing request. It reads TokenProvider
 * and DeviceIdProvider when the request is sent and leaves off any header whose value is blank.
 */
package com.evdanex.pexo.data.remote

import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // The encoded path includes the base URL's own prefix, so the substring test still matches
        // a path such as /api/admin/login.
        val path = original.url.encodedPath
        // The admin login call goes out without auth headers
        if (path.contains("/admin/login")) return chain.proceed(original)

        val request = original.newBuilder().apply {
            TokenProvider.adminToken?.takeIf { it.isNotBlank() }?.let {
                header("Authorization", "Bearer $it")
            }
            DeviceIdProvider.deviceId.takeIf { it.isNotBlank() }?.let {
                header("X-Device-Id", it)
            }
        }.build()

        return chain.proceed(request)
    }
}
