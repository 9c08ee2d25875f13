/*
 * Reconciles the user's local profile, posts, stories, friends, comments and reactions with the
 * server behind PexoApiService. merge runs one private merge step per kind in sequence. Each step
 * fetches the server copy, pushes items only known locally through the matching push method, and
 * returns the combined result, or null when the fetch fails. Images are fetched with a separate
 * OkHttp client into folders under the app's files directory and reused when already on disk.
 * Every network call is wrapped in runCatching, so failures never propagate.
 */
package com.evdanex.pexo.data.repository

import android.content.Context
import com.evdanex.pexo.data.local.StoryStore
import com.evdanex.pexo.data.local.UserPost
import com.evdanex.pexo.data.local.UserProfile
import com.evdanex.pexo.data.model.CommentCreateRequest
import com.evdanex.pexo.data.model.FriendsUpdateRequest
import com.evdanex.pexo.data.model.IdRequest
import com.evdanex.pexo.data.model.PostCreateRequest
import com.evdanex.pexo.data.model.ProfileUpdateRequest
import com.evdanex.pexo.data.model.ReactionUpdateRequest
import com.evdanex.pexo.data.model.RemoteComment
import com.evdanex.pexo.data.remote.ApiClient
import com.evdanex.pexo.data.remote.PexoApiService
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response
import com.evdanex.pexo.data.model.ApiResponse

/**
 * Syncs the user's profile, posts, stories, friends, comments and reactions with the server.
 * Failed API calls are swallowed and the caller keeps working with its local data.
 */
class AppSocialSync(
    context: Context,
    private val api: PexoApiService = ApiClient.service,
) {
    /**
     * Only filesDir is read from it, to build the profile, posts and stories folders.
     */
    private val appContext = context.applicationContext
    /**
     * Used only by download, for image URLs that may be absolute rather than Retrofit endpoints.
     */
    private val http = OkHttpClient()

    /**
     * A null field means that kind should be left as it is locally. This happens on a failed or
     * non-ok fetch, or, for profile, when the server had no profile yet.
     */
    data class Merge(
        val profile: UserProfile? = null,
        val posts: List<UserPost>? = null,
        val stories: List<String>? = null,
        val friends: Map<String, String>? = null,
        val comments: List<RemoteComment>? = null,
        val reactions: Map<String, String>? = null,
    )

    /** Merges server and local state, returning the final state to apply locally. */
    suspend fun merge(
        localProfile: UserProfile,
        localPosts: List<UserPost>,
        localStories: List<String>,
        localFriends: Map<String, String>,
        localComments: List<RemoteComment>,
        localReactions: Map<String, String>,
    ): Merge = Merge(
        profile = mergeProfile(localProfile),
        posts = mergePosts(localPosts),
        stories = mergeStories(localStories),
        friends = mergeFriends(localFriends),
        comments = mergeComments(localComments),
        reactions = mergeReactions(localReactions),
    )

    /**
     * Returns null on success or an error message otherwise. A failed photo upload is ignored and
     * still counts as success.
     */
    suspend fun pushProfile(profile: UserProfile): String? {
        val resp = runCatching {
            api.updateProfile(
                ProfileUpdateRequest(
                    name = profile.name,
                    handle = profile.handle,
                    bio = profile.bio,
                    about = profile.about,
                    location = profile.location,
                    link = profile.link,
                    following = profile.following,
                ),
            )
        }.getOrNull() ?: return "Could not reach the server"
        // Prefers the server's own message from the response body.
        if (!resp.succeeded()) return resp.body()?.message ?: "Could not save"
        profile.photoPath?.let(::File)?.takeIf { it.isFile }?.let {
            runCatching { api.uploadProfilePhoto(it.imagePart()) }
        }
        return null
    }

    /**
     * The return at the failed-response check leaves pushPost from inside the inline runCatching
     * lambda. The photo is therefore only uploaded after the post exists on the server.
     */
    suspend fun pushPost(post: UserPost) {
        runCatching {
            val resp = api.createPost(PostCreateRequest(post.id, post.text, post.createdAt))
            if (!resp.succeeded()) return
            post.imagePath?.let(::File)?.takeIf { it.isFile }?.let {
                api.uploadPostPhoto(post.id.textPart(), it.imagePart())
            }
        }
    }

    /**
     * The empty let discards the Result, so callers get Unit.
     */
    suspend fun deletePost(id: String) = runCatching { api.deletePost(IdRequest(id)) }.let { }

    suspend fun pushStory(path: String) {
        runCatching {
            // Files not named story-<digits> are skipped, since the id comes from the name. The
            // file's modification time is sent as its timestamp text.
            val file = File(path).takeIf { it.isFile } ?: return
            val id = file.storyId() ?: return
            api.uploadStory(id.textPart(), file.lastModified().toString().textPart(), file.imagePart())
        }
    }

    suspend fun deleteStory(path: String) {
        runCatching {
            // The id comes from the file name alone, so deletion works even after the file is
            // gone.
            val id = File(path).storyId() ?: return
            api.deleteStory(IdRequest(id))
        }
    }

    suspend fun pushFriends(statuses: Map<String, String>) {
        runCatching { api.updateFriends(FriendsUpdateRequest(statuses)) }
    }

    suspend fun pushComment(comment: RemoteComment) {
        runCatching {
            api.createComment(
                CommentCreateRequest(
                    id = comment.id,
                    postId = comment.postId,
                    parentId = comment.parentId,
                    author = comment.author,
                    text = comment.text,
                    createdAt = comment.createdAt,
                ),
            )
        }
    }

    suspend fun pushReaction(postId: String, reaction: String) {
        runCatching { api.updateReaction(ReactionUpdateRequest(postId, reaction)) }
    }

    // ── merges ───────────────────────────────────────────────────────────────

    private suspend fun mergeProfile(local: UserProfile): UserProfile? {
        val resp = runCatching { api.getProfile() }.getOrNull() ?: return null
        if (!resp.succeeded()) return null
        val data = resp.body()?.data
        // A successful response with no data means the server is empty.
        if (data == null) {
            // Nothing on the server yet — bootstrap it from local data.
            pushProfile(local)
            return null
        }
        // The URL's hash is part of the file name, so a new photo URL gets a fresh file instead of
        // reusing the cached one for the old URL.
        val photo = data.photoUrl.download(
            File(appContext.filesDir, "profile/avatar-${data.photoUrl.photoKey()}.jpg"),
        )
        // Blank server name or handle keeps the local value. The other fields take the server
        // value even when blank.
        return local.copy(
            name = data.name.ifBlank { local.name },
            handle = data.handle.ifBlank { local.handle },
            bio = data.bio,
            about = data.about,
            location = data.location,
            link = data.link,
            following = data.following,
            photoPath = photo ?: local.photoPath,
        )
    }

    private suspend fun mergePosts(local: List<UserPost>): List<UserPost>? {
        val remote = runCatching { api.getPosts() }.getOrNull()?.okData() ?: return null
        val remoteIds = remote.map { it.id }.toSet()
        // Push local-only posts up to the server.
        local.filter { it.id !in remoteIds }.forEach { pushPost(it) }
        val localById = local.associateBy { it.id }
        val merged = remote.map { r ->
            val path = localById[r.id]?.imagePath?.takeIf { File(it).exists() }
                ?: fileUnder("posts", "${r.id}.jpg")?.let { r.imageUrl.download(it) }
            UserPost(
                id = r.id,
                text = r.text,
                imagePath = path,
                createdAt = r.createdAt,
                imageUrl = r.imageUrl,
            )
        }
        // Keep local-only posts (not yet synced) alongside the server list.
        val localOnly = local.filter { it.id !in remoteIds }
        // For example, 25 local-only posts plus 10 server posts give 35, sorted newest first. The
        // 5 oldest are dropped even if they were never synced.
        return (localOnly + merged).sortedByDescending { it.createdAt }.take(30)
    }

    private suspend fun mergeStories(local: List<String>): List<String>? {
        val remote = runCatching { api.getStories() }.getOrNull()?.okData() ?: return null
        val remoteIds = remote.map { it.id }.toSet()
        // Push local-only stories up.
        local.filter { File(it).storyId()?.let { id -> id !in remoteIds } == true && File(it).exists() }
            .forEach { pushStory(it) }
        // mapNotNull drops server stories that have neither a local copy nor a successful
        // download.
        val downloaded = remote.mapNotNull { r ->
            // Reuse a local copy when we have the same story, else download it.
            local.firstOrNull { File(it).storyId() == r.id && File(it).exists() }
                ?: fileUnder("stories", "${r.id}.jpg")?.let { r.imageUrl.download(it) }
        }
        val localOnly = local.filter { File(it).storyId()?.let { id -> id !in remoteIds } == true && File(it).exists() }
        // Downloaded paths come last, so takeLast trims local-only stories first once more than
        // StoryStore.MAX remain.
        return (localOnly + downloaded).distinct().takeLast(StoryStore.MAX)
    }

    private suspend fun mergeFriends(local: Map<String, String>): Map<String, String>? {
        val remote = runCatching { api.getFriends() }.getOrNull()?.okData() ?: return null
        // With map plus, the right operand wins on shared keys. For example, local {a=x, b=y} and
        // remote {a=z} give {a=z, b=y}, which differs from remote and is pushed.
        val merged = local + remote // remote wins for statuses it knows; local-only kept
        if (merged != remote) pushFriends(merged)
        return merged
    }

    private suspend fun mergeComments(local: List<RemoteComment>): List<RemoteComment>? {
        val remote = runCatching { api.getComments() }.getOrNull()?.okData() ?: return null
        val remoteIds = remote.map { it.id }.toSet()
        local.filter { it.id !in remoteIds }.forEach { pushComment(it) }
        // Server order is kept and unsynced local comments are appended, with no sorting.
        return remote + local.filter { it.id !in remoteIds }
    }

    private suspend fun mergeReactions(local: Map<String, String>): Map<String, String>? {
        val remote = runCatching { api.getReactions() }.getOrNull()?.okData() ?: return null
        // Push local-only/changed reactions; local values win in the result.
        local.filter { remote[it.key] != it.value }.forEach { pushReaction(it.key, it.value) }
        // Local wins here. For example, remote {p=like} and local {p=love} give {p=love}, and p
        // was pushed above.
        return remote + local
    }

    // ── helpers ──────────────────────────────────────────────────────────────

    /** Downloads [this] to [dest]; null when there is no usable result. */
    private fun String?.download(dest: File): String? {
        // A null or blank URL yields null. A non-empty file already at dest is returned without
        // any network call.
        val path = this?.takeIf { it.isNotBlank() } ?: return null
        if (dest.isFile && dest.length() > 0) return dest.absolutePath
        val url = if (path.startsWith("http")) path
        else ApiClient.baseUrl + path.trimStart('/')
        val resp = runCatching { http.newCall(Request.Builder().url(url).build()).execute() }.getOrNull()
            ?: return null
        resp.use {
            if (!it.isSuccessful) return null
            dest.parentFile?.mkdirs()
            // The return inside onFailure leaves download itself, after deleting the partly
            // written file.
            runCatching { it.body?.byteStream()?.use { input -> dest.outputStream().use { output -> input.copyTo(output) } } }
                .onFailure { dest.delete(); return null }
        }
        // A missing or empty body leaves no usable file, so null is returned.
        return dest.absolutePath.takeIf { dest.isFile && dest.length() > 0 }
    }

    /** Resolves [name] inside the [dir] folder of the app files; null when it would land outside it. */
    private fun fileUnder(dir: String, name: String): File? {
        // Canonical paths resolve ".." segments, so a name such as "../x.jpg" lands in filesDir
        // and is rejected by the prefix check.
        val base = File(appContext.filesDir, dir).canonicalFile
        val file = File(base, name).canonicalFile
        // Appending the separator requires the file to sit strictly inside base. It also stops a
        // sibling folder like postsX from matching.
        return file.takeIf { it.path.startsWith(base.path + File.separator) }
    }

    /**
     * A null URL hashes as the empty string. The hash is printed as unsigned hex, so -1 becomes
     * ffffffff.
     */
    private fun String?.photoKey() = (this ?: "").hashCode().toUInt().toString(16)

    /**
     * "story-42.jpg" gives "story-42", while "story-abc.jpg" or "photo.jpg" gives null.
     */
    private fun File.storyId(): String? =
        nameWithoutExtension.takeIf { it.matches(Regex("story-\\d+")) }

    private fun String.textPart() = toRequestBody("text/plain".toMediaType())

    /**
     * Always sent as form field "photo" with the file's name and a JPEG content type.
     */
    private fun File.imagePart(): MultipartBody.Part = MultipartBody.Part.createFormData(
        "photo",
        name,
        asRequestBody("image/jpeg".toMediaType()),
    )

    // True only for a successful HTTP response whose payload reports ok.
    private fun <T> Response<ApiResponse<T>>.succeeded(): Boolean =
        isSuccessful && (body()?.ok == true)

    /**
     * Data is returned only when succeeded holds. It can still be null if the body carries none.
     */
    private fun <T> Response<ApiResponse<T>>.okData(): T? =
        if (succeeded()) body()?.data else null
}
