package com.evdanex.pexo.ui.app

import com.evdanex.pexo.data.model.ApiResponse
import com.evdanex.pexo.data.model.AppUser
import com.evdanex.pexo.data.remote.ApiClient

import retrofit2.Response

// Fetches the user directory from the server; null if the call fails.
internal suspend fun remoteUsersLoad(): Response<ApiResponse<List<AppUser>>>? =
    runCatching { ApiClient.service.listUsers() }.getOrNull()
