/*
 * Declares the backend's HTTP endpoints for Retrofit, and ApiClient turns this interface into
 * ApiClient.service. Paths are relative and resolve under the base URL. Every call is a suspend
 * function that returns Response, so a non-2xx status comes back as a value rather than an
 * exception, and callers must check isSuccessful and the body. Success data is wrapped in
 * ApiResponse. Auth and device headers are added by AuthInterceptor and are not declared here.
 */
package com.evdanex.pexo.data.remote

import com.evdanex.pexo.data.model.AdminConfigUpdateRequest
import com.evdanex.pexo.data.model.AdminLoginData
import com.evdanex.pexo.data.model.AdminLoginRequest
import com.evdanex.pexo.data.model.AdminStatsData
import com.evdanex.pexo.data.model.AdminWalletAdjustRequest
import com.evdanex.pexo.data.model.ApiResponse
import com.evdanex.pexo.data.model.AppConfigData
import com.evdanex.pexo.data.model.AppUser
import com.evdanex.pexo.data.model.AuthPayload
import com.evdanex.pexo.data.model.AuthRequest
import com.evdanex.pexo.data.model.CommentCreateRequest
import com.evdanex.pexo.data.model.FriendsUpdateRequest
import com.evdanex.pexo.data.model.IdRequest
import com.evdanex.pexo.data.model.PageCreateRequest
import com.evdanex.pexo.data.model.PostCreateRequest
import com.evdanex.pexo.data.model.ProfileUpdateRequest
import com.evdanex.pexo.data.model.ReactionUpdateRequest
import com.evdanex.pexo.data.model.RemoteComment
import com.evdanex.pexo.data.model.RemotePage
import com.evdanex.pexo.data.model.RemotePost
import com.evdanex.pexo.data.model.RemoteProfile
import com.evdanex.pexo.data.model.RemoteStory
import com.evdanex.pexo.data.model.UsernameCheck
import com.evdanex.pexo.data.model.WalletData
import com.evdanex.pexo.data.model.WalletSyncRequest
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query

interface PexoApiService {
    /**
     * All six auth calls post the same AuthRequest body; only the endpoint picks the register,
     * resend, verify, login, Google or phone flow.
     */
    @POST("app/auth/register")
    suspend fun registerAccount(@Body request: AuthRequest): Response<ApiResponse<AuthPayload>>

    @POST("app/auth/resend")
    suspend fun resendAccountCode(@Body request: AuthRequest): Response<ApiResponse<AuthPayload>>

    @POST("app/auth/verify")
    suspend fun verifyAccount(@Body request: AuthRequest): Response<ApiResponse<AuthPayload>>

    @POST("app/auth/login")
    suspend fun loginAccount(@Body request: AuthRequest): Response<ApiResponse<AuthPayload>>

    @POST("app/auth/google")
    suspend fun googleAccount(@Body request: AuthRequest): Response<ApiResponse<AuthPayload>>

    @POST("app/auth/phone")
    suspend fun phoneAccount(@Body request: AuthRequest): Response<ApiResponse<AuthPayload>>

    /**
     * This uses the same endpoint as suggestUsername, and only the query key differs: this call
     * sends handle=value and the other sends suggest=value.
     */
    @GET("app/auth/username")
    suspend fun checkUsername(@Query("handle") handle: String): Response<ApiResponse<UsernameCheck>>

    @GET("app/auth/username")
    suspend fun suggestUsername(@Query("suggest") suggest: String): Response<ApiResponse<UsernameCheck>>

    @GET("app/profile")
    suspend fun getProfile(): Response<ApiResponse<RemoteProfile>>

    @PUT("app/profile")
    suspend fun updateProfile(@Body request: ProfileUpdateRequest): Response<ApiResponse<RemoteProfile>>

    /**
     * The Part annotation has no name, so the MultipartBody.Part must carry its own form-data name
     * and file.
     */
    @Multipart
    @POST("app/profile/photo")
    suspend fun uploadProfilePhoto(@Part photo: MultipartBody.Part): Response<ApiResponse<RemoteProfile>>

    @GET("app/config")
    suspend fun getAppConfig(): Response<ApiResponse<AppConfigData>>

    @GET("app/friends")
    suspend fun getFriends(): Response<ApiResponse<Map<String, String>>>

    /**
     * The reply data decodes as Map<String, Any?>, so Gson turns JSON numbers into Double and
     * nested objects into maps.
     */
    @PUT("app/friends")
    suspend fun updateFriends(@Body request: FriendsUpdateRequest): Response<ApiResponse<Map<String, Any?>>>

    @GET("app/reactions")
    suspend fun getReactions(): Response<ApiResponse<Map<String, String>>>

    /**
     * The response data decodes into the same ReactionUpdateRequest shape as the request body.
     */
    @PUT("app/reactions")
    suspend fun updateReaction(@Body request: ReactionUpdateRequest): Response<ApiResponse<ReactionUpdateRequest>>

    @GET("app/posts")
    suspend fun getPosts(): Response<ApiResponse<List<RemotePost>>>

    @POST("app/posts")
    suspend fun createPost(@Body request: PostCreateRequest): Response<ApiResponse<RemotePost>>

    /**
     * The id is sent as a named text part beside the photo part, and callers build it as a
     * RequestBody.
     */
    @Multipart
    @POST("app/posts/photo")
    suspend fun uploadPostPhoto(
        @Part("id") id: RequestBody,
        @Part photo: MultipartBody.Part
    ): Response<ApiResponse<RemotePost>>

    /**
     * Deletes here and for stories use POST with an IdRequest body, not HTTP DELETE, and the data
     * decodes back into IdRequest.
     */
    @POST("app/posts/delete")
    suspend fun deletePost(@Body request: IdRequest): Response<ApiResponse<IdRequest>>

    @GET("app/stories")
    suspend fun getStories(): Response<ApiResponse<List<RemoteStory>>>

    /**
     * The request has three parts: id and created_at as named text parts, then an unnamed photo
     * part that names itself.
     */
    @Multipart
    @POST("app/stories")
    suspend fun uploadStory(
        @Part("id") id: RequestBody,
        @Part("created_at") createdAt: RequestBody,
        @Part photo: MultipartBody.Part
    ): Response<ApiResponse<RemoteStory>>

    @POST("app/stories/delete")
    suspend fun deleteStory(@Body request: IdRequest): Response<ApiResponse<IdRequest>>

    @GET("app/comments")
    suspend fun getComments(): Response<ApiResponse<List<RemoteComment>>>

    @POST("app/comments")
    suspend fun createComment(@Body request: CommentCreateRequest): Response<ApiResponse<IdRequest>>

    @GET("app/pages")
    suspend fun listPages(): Response<ApiResponse<List<RemotePage>>>

    @POST("app/pages")
    suspend fun createPage(@Body request: PageCreateRequest): Response<ApiResponse<RemotePage>>

    @GET("app/users")
    suspend fun listUsers(): Response<ApiResponse<List<AppUser>>>

    /**
     * device_id goes in the query string, and AuthInterceptor separately adds X-Device-Id from
     * DeviceIdProvider when it is set.
     */
    @GET("app/wallet")
    suspend fun getWallet(@Query("device_id") deviceId: String): Response<ApiResponse<WalletData>>

    @POST("app/wallet/sync")
    suspend fun syncWallet(@Body request: WalletSyncRequest): Response<ApiResponse<WalletData>>

    /**
     * The resolved path contains /admin/login, so AuthInterceptor sends this request without
     * Authorization or device headers.
     */
    @POST("admin/login")
    suspend fun adminLogin(@Body request: AdminLoginRequest): Response<ApiResponse<AdminLoginData>>

    @GET("admin/stats")
    suspend fun getAdminStats(): Response<ApiResponse<AdminStatsData>>

    /**
     * Both config calls decode their data into AdminStatsData, the same type that getAdminStats
     * uses.
     */
    @GET("admin/config")
    suspend fun getAdminConfig(): Response<ApiResponse<AdminStatsData>>

    @PUT("admin/config")
    suspend fun updateAdminConfig(@Body request: AdminConfigUpdateRequest): Response<ApiResponse<AdminStatsData>>

    /**
     * The adjustment decodes into WalletData, the same shape that getWallet and syncWallet return.
     */
    @POST("admin/wallet/adjust")
    suspend fun adjustWallet(@Body request: AdminWalletAdjustRequest): Response<ApiResponse<WalletData>>
}
