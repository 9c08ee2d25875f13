/*
 * Checks how ApiClient's Gson maps reply JSON onto the model classes: missing keys leave nullable
 * fields null and Boolean flags false, and the flags are read from snake_case keys.
 */
package com.evdanex.pexo.data.model

import com.evdanex.pexo.data.remote.ApiClient
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ApiJsonTest {
    /**
     * The anonymous TypeToken subclass at each call site keeps the generic type, so
     * ApiResponse<AuthPayload> is parsed as such and not as raw maps.
     */
    private fun <T> read(json: String, type: TypeToken<T>): T = ApiClient.gson.fromJson(json, type.type)

    @Test
    fun absentFieldsStayNullAndFlagsFalse() {
        val reply = read("""{"ok":true,"data":{"email":"a@b.c"}}""", object : TypeToken<ApiResponse<AuthPayload>>() {})
        assertTrue(reply.ok)
        assertNull(reply.message)
        val payload = reply.data!!
        assertEquals("a@b.c", payload.email)
        assertNull(payload.otp)
        assertNull(payload.profile)
        assertFalse(payload.needsOtp)
        assertFalse(payload.needsPhone)

        val failed = read("""{"ok":false}""", object : TypeToken<ApiResponse<AuthPayload>>() {})
        assertFalse(failed.ok)
        assertNull(failed.data)
    }

    @Test
    fun flagsReadFromTheirSnakeCaseKeys() {
        // needs_otp and needs_phone map onto needsOtp and needsPhone.
        val payload = read("""{"otp":"123456","needs_otp":true,"needs_phone":true}""", object : TypeToken<AuthPayload>() {})
        assertEquals("123456", payload.otp)
        assertTrue(payload.needsOtp)
        assertTrue(payload.needsPhone)
    }
}
