/*
 * Builds one shared Retrofit service for the backend from a base URL that always ends in a slash,
 * a Gson instance and an OkHttp client. AuthInterceptor is added before the logging interceptor,
 * so it runs first on every call. Each member is created once, when the object is first used.
 */
package com.evdanex.pexo.data.remote

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiClient {
    private const val DEFAULT_BASE_URL = "https://admin.app-backend.example/api/"

    /** The backend: the system property pexo.api.url when set, else DEFAULT_BASE_URL. */
    val baseUrl: String = (System.getProperty("pexo.api.url") ?: DEFAULT_BASE_URL).ensureTrailingSlash()

    val gson: Gson = GsonBuilder().create()

    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(AuthInterceptor())
        .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC })
        .build()

    val service: PexoApiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(PexoApiService::class.java)

    /**
     * Retrofit rejects a base URL whose path lacks a trailing slash; for example "/api" becomes
     * "/api/", so "app/posts" then resolves under it.
     */
    private fun String.ensureTrailingSlash(): String = if (endsWith("/")) this else "$this/"
}
