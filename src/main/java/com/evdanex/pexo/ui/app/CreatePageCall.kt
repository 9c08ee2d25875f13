package com.evdanex.pexo.ui.app

import com.evdanex.pexo.data.model.ApiResponse
import com.evdanex.pexo.data.model.PageCreateRequest
import com.evdanex.pexo.data.model.RemotePage
import com.evdanex.pexo.data.remote.ApiClient

import retrofit2.Response

// Creates a page on the server; null if the call fails.
internal suspend fun createPageCall(
    name: String,
    category: String,
    about: String?,
): Response<ApiResponse<RemotePage>>? =
    runCatching { ApiClient.service.createPage(PageCreateRequest(name, category, about.orEmpty())) }
        .getOrNull()
