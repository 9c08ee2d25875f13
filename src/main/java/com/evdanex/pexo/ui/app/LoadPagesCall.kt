package com.evdanex.pexo.ui.app

import com.evdanex.pexo.data.model.ApiResponse
import com.evdanex.pexo.data.model.RemotePage
import com.evdanex.pexo.data.remote.ApiClient

import retrofit2.Response

// Fetches the pages from the server; null if the call fails.
internal suspend fun loadPagesCall(): Response<ApiResponse<List<RemotePage>>>? =
    runCatching { ApiClient.service.listPages() }.getOrNull()
