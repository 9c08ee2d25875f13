// Stand-in for Pexo's backend (stubs/): an in-memory server doing the work of every endpoint the app
// calls, for tests and the start command.
package com.evdanex.pexo.stubs.backend

import com.evdanex.pexo.data.model.AdminConfigUpdateRequest
import com.evdanex.pexo.data.model.AdminInfo
import com.evdanex.pexo.data.model.AdminLoginData
import com.evdanex.pexo.data.model.AdminLoginRequest
import com.evdanex.pexo.data.model.AdminStatsData
import com.evdanex.pexo.data.model.AdminWalletAdjustRequest
import com.evdanex.pexo.data.model.ApiResponse
import com.evdanex.pexo.data.model.AppConfigData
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
import com.evdanex.pexo.data.model.WalletData
import com.evdanex.pexo.data.model.WalletSyncRequest
import com.google.gson.Gson
import java.net.InetAddress
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import java.util.logging.Logger
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

const val DEFAULT_GOOGLE_CLIENT_ID = "pexo-stub-client"

/**
 * The whole backend in memory: accounts, each owner's social data (the account the request's
 * `X-Device-Id` signed in to, else that device), wallets per device id, config and admin sessions.
 * Replies are `ApiResponse{ok, message, data}`, HTTP 200 even when ok=false, except 401 (admin
 * without a valid token), 404 and 400 (unreadable body).
 * Uploaded images are served at `uploads/<name>.jpg`, relative to the base url.
 */
class PexoBackend(
    private val adminEmail: String,
    private val adminPassword: String,
    private val googleClientId: String = DEFAULT_GOOGLE_CLIENT_ID,
    private val googleSignup: () -> Boolean,
) {
    private class HttpError(val status: Int, message: String) : Exception(message)

    /** One owner's data; a signed-in account's profile is the account's own. */
    private class Owned(val account: Account?) {
        private var saved: RemoteProfile? = null
        var profile: RemoteProfile?
            get() = account?.profile ?: saved
            set(value) {
                saved = value
                if (value != null) account?.profile = value
            }
        var friends: Map<String, String> = emptyMap()
        val reactions = LinkedHashMap<String, String>()
        val posts = LinkedHashMap<String, RemotePost>()
        val stories = LinkedHashMap<String, RemoteStory>()
        val comments = LinkedHashMap<String, RemoteComment>()
    }

    private val gson = Gson()
    private val random = SecureRandom()
    private val server = MockWebServer()
    private val accounts = Accounts()

    private var buttonsEnabled = true
    private var defaultPekoCoins = 1250
    private val owned = HashMap<Any, Owned>()
    private val pages = ArrayList<RemotePage>()
    private val uploads = HashMap<String, ByteArray>()
    private val wallets = LinkedHashMap<String, Int>()
    private val adminTokens = HashMap<String, Long>()

    /** Binds 127.0.0.1 on [port] (0: any free one) and returns the base url, `http://127.0.0.1:<port>/api/`. */
    fun start(port: Int = 0): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // MockWebServer keeps every request it sees; drop them so a long run doesn't grow.
                while (server.takeRequest(0, TimeUnit.MILLISECONDS) != null) Unit
                return synchronized(this@PexoBackend) { respond(request) }
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
        return "http://127.0.0.1:${server.port}/api/"
    }

    fun shutdown() = server.shutdown()

    private fun respond(request: RecordedRequest): MockResponse = try {
        when (val reply = route(request)) {
            is MockResponse -> reply
            else -> json(200, reply)
        }
    } catch (e: HttpError) {
        json(e.status, fail<Unit>(e.message.orEmpty()))
    } catch (e: Exception) {
        json(400, fail<Unit>("Bad request"))
    }

    private fun route(request: RecordedRequest): Any {
        val url = request.requestUrl ?: throw HttpError(404, "Not found")
        val path = url.encodedPath.removePrefix("/api/").trimEnd('/')
        if (path.startsWith("admin/") && path != "admin/login") requireAdmin(request)
        val device = request.getHeader("X-Device-Id").orEmpty()
        val account = accounts.of(device)
        val mine = owned.getOrPut(account ?: device) { Owned(account) }
        return when ("${request.method} $path") {
            "POST app/auth/register" -> accounts.register(body(request))
            "POST app/auth/resend" -> accounts.resend(body(request))
            "POST app/auth/phone" -> accounts.phone(body(request))
            "POST app/auth/verify" -> accounts.verify(body(request), device)
            "POST app/auth/login" -> accounts.login(body(request), device)
            "POST app/auth/google" -> accounts.google(body(request), device)
            "GET app/auth/username" -> url.queryParameter("handle")?.let(accounts::check)
                ?: url.queryParameter("suggest")?.let(accounts::suggest)
                ?: fail<Unit>("Give handle or suggest")
            "GET app/profile" -> ok(mine.profile)
            "PUT app/profile" -> saveProfile(body(request), mine)
            "POST app/profile/photo" -> {
                val photoUrl = upload(parts(request)["photo"])
                ok((mine.profile ?: RemoteProfile()).copy(photoUrl = photoUrl).also { mine.profile = it })
            }
            "GET app/config" -> ok(AppConfigData(buttonsEnabled, defaultPekoCoins, "Pexo", googleSignup(), googleClientId))
            "GET app/friends" -> ok(mine.friends)
            "PUT app/friends" -> {
                val statuses = body<FriendsUpdateRequest>(request).statuses
                mine.friends = LinkedHashMap(statuses.filter { present(it.key, it.value) })
                ok(mine.friends)
            }
            "GET app/reactions" -> ok(mine.reactions)
            "PUT app/reactions" -> setReaction(body(request), mine.reactions)
            "GET app/posts" -> ok(mine.posts.values.sortedByDescending { it.createdAt })
            "POST app/posts" -> savePost(body(request), mine.posts)
            "POST app/posts/photo" -> {
                val parts = parts(request)
                val id = parts["id"]?.toString(Charsets.UTF_8)?.trim().orEmpty()
                val post = mine.posts[id] ?: return fail<RemotePost>("Post was not found")
                ok(post.copy(imageUrl = upload(parts["photo"])).also { mine.posts[id] = it })
            }
            "POST app/posts/delete" -> delete(body(request), mine.posts)
            "GET app/stories" -> ok(mine.stories.values.sortedBy { it.createdAt })
            "POST app/stories" -> {
                val parts = parts(request)
                val id = parts["id"]?.toString(Charsets.UTF_8)?.trim().orEmpty()
                if (id.isEmpty()) return fail<RemoteStory>("A story needs an id")
                val createdAt = parts["created_at"]?.toString(Charsets.UTF_8)?.trim()?.toLongOrNull()
                    ?: System.currentTimeMillis()
                ok(RemoteStory(id, upload(parts["photo"]), createdAt).also { mine.stories[id] = it })
            }
            "POST app/stories/delete" -> delete(body(request), mine.stories)
            "GET app/comments" -> ok(mine.comments.values.sortedBy { it.createdAt })
            "POST app/comments" -> saveComment(body(request), mine.comments)
            "GET app/pages" -> ok(pages)
            "POST app/pages" -> {
                val req = body<PageCreateRequest>(request)
                if (!present(req.name) || req.name.isBlank()) return fail<RemotePage>("Give the page a name")
                val page = RemotePage("page-${hex(8)}", req.name.trim(), text(req.category), text(req.about),
                    System.currentTimeMillis())
                ok(page.also { pages += it })
            }
            "GET app/users" -> ok(accounts.users())
            "GET app/wallet" -> {
                val id = url.queryParameter("device_id")?.trim().orEmpty()
                if (id.isEmpty()) fail<WalletData>("device_id is required") else ok(wallet(id))
            }
            "POST app/wallet/sync" -> {
                val req = body<WalletSyncRequest>(request)
                if (!present(req.deviceId) || req.deviceId.isBlank()) return fail<WalletData>("device_id is required")
                if (req.pekoCoins < 0) return fail<WalletData>("peko_coins can't be negative")
                wallets[req.deviceId.trim()] = req.pekoCoins
                ok(wallet(req.deviceId.trim()))
            }
            "POST admin/login" -> adminLogin(body(request))
            "GET admin/stats", "GET admin/config" -> ok(stats())
            "PUT admin/config" -> {
                val req = body<AdminConfigUpdateRequest>(request)
                if ((req.defaultPekoCoins ?: 0) < 0) return fail<AdminStatsData>("default_peko_coins can't be negative")
                req.buttonsEnabled?.let { buttonsEnabled = it }
                req.defaultPekoCoins?.let { defaultPekoCoins = it }
                ok(stats())
            }
            "POST admin/wallet/adjust" -> {
                val req = body<AdminWalletAdjustRequest>(request)
                if (!present(req.deviceId) || req.deviceId.isBlank()) return fail<WalletData>("device_id is required")
                if (req.delta == null && req.pekoCoins == null) return fail<WalletData>("Give delta or peko_coins")
                val id = req.deviceId.trim()
                val coins = (req.pekoCoins ?: wallet(id).pekoCoins) + (req.delta ?: 0)
                wallets[id] = coins.coerceAtLeast(0)
                ok(wallet(id))
            }
            else -> if (request.method == "GET" && path.startsWith("uploads/")) {
                val bytes = uploads[path.removePrefix("uploads/")] ?: throw HttpError(404, "Not found")
                MockResponse().setHeader("Content-Type", "image/jpeg").setBody(Buffer().write(bytes))
            } else {
                throw HttpError(404, "Not found")
            }
        }
    }

    private fun saveProfile(req: ProfileUpdateRequest, mine: Owned): ApiResponse<RemoteProfile> {
        if (!present(req.name, req.handle)) return fail("Name and username are required")
        val handle = accounts.cleanHandle(req.handle)
        val owner = accounts.owner(handle)
        if (owner != null && owner !== mine.account && !handle.equals(mine.profile?.handle, ignoreCase = true)) {
            return fail("This username is taken")
        }
        val saved = RemoteProfile(req.name.trim(), handle, text(req.bio), text(req.about), text(req.location),
            text(req.link), mine.profile?.photoUrl, req.following)
        return ok(saved.also { mine.profile = it })
    }

    private fun setReaction(
        req: ReactionUpdateRequest,
        reactions: MutableMap<String, String>,
    ): ApiResponse<ReactionUpdateRequest> {
        if (!present(req.postId) || req.postId.isBlank()) return fail("post_id is required")
        val reaction = text(req.reaction)
        if (reaction.isEmpty()) reactions.remove(req.postId) else reactions[req.postId] = reaction
        return ok(ReactionUpdateRequest(req.postId, reaction))
    }

    /** The same id again replaces the text and time, keeping an uploaded image. */
    private fun savePost(req: PostCreateRequest, posts: MutableMap<String, RemotePost>): ApiResponse<RemotePost> {
        if (!present(req.id) || req.id.isBlank()) return fail("A post needs an id")
        val post = RemotePost(req.id, text(req.text), posts[req.id]?.imageUrl, req.createdAt)
        return ok(post.also { posts[req.id] = it })
    }

    private fun saveComment(req: CommentCreateRequest, comments: MutableMap<String, RemoteComment>): ApiResponse<IdRequest> {
        if (!present(req.id, req.postId, req.text) || req.id.isBlank()) return fail("A comment needs an id, post_id and text")
        comments[req.id] = RemoteComment(req.id, req.postId, req.parentId, text(req.author).ifEmpty { "You" },
            req.text, req.createdAt)
        return ok(IdRequest(req.id))
    }

    private fun delete(req: IdRequest, from: MutableMap<String, *>): ApiResponse<IdRequest> {
        if (!present(req.id)) return fail("id is required")
        from.remove(req.id)
        return ok(IdRequest(req.id))
    }

    private fun wallet(deviceId: String) = WalletData(deviceId, wallets.getOrPut(deviceId) { defaultPekoCoins })

    private fun stats() = AdminStatsData(accounts.size, owned.values.sumOf { it.comments.size }, wallets.size, buttonsEnabled, defaultPekoCoins)

    private fun adminLogin(req: AdminLoginRequest): ApiResponse<AdminLoginData> {
        if (!present(req.email, req.password) || !req.email.trim().equals(adminEmail, ignoreCase = true) ||
            req.password != adminPassword
        ) return fail("Invalid email or password")
        val token = hex(32)
        adminTokens[token] = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7)
        return ok(AdminLoginData(token, 7, AdminInfo(1, "Admin", adminEmail)))
    }

    private fun requireAdmin(request: RecordedRequest) {
        val header = request.getHeader("Authorization").orEmpty()
        val token = header.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")?.trim()
        val expires = token?.let(adminTokens::get)
        if (expires == null || expires < System.currentTimeMillis()) throw HttpError(401, "Unauthorized")
    }

    /** Stores an uploaded image and returns its url relative to the base url. */
    private fun upload(bytes: ByteArray?): String {
        if (bytes == null || bytes.isEmpty()) throw HttpError(200, "A photo is required")
        val name = "${hex(12)}.jpg"
        uploads[name] = bytes
        return "uploads/$name"
    }

    /** The parts of a multipart body by name. */
    private fun parts(request: RecordedRequest): Map<String, ByteArray> {
        val boundary = request.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary")
            ?: throw HttpError(400, "Expected a multipart body")
        val parts = HashMap<String, ByteArray>()
        MultipartReader(request.body, boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val name = part.headers["Content-Disposition"]?.let { PART_NAME.find(it)?.groupValues?.get(1) }
                if (name != null) parts[name] = part.body.readByteArray()
            }
        }
        return parts
    }

    private inline fun <reified T> body(request: RecordedRequest): T =
        gson.fromJson(request.body.readUtf8(), T::class.java) ?: throw HttpError(400, "Bad request")

    private fun json(status: Int, reply: Any) = MockResponse().setResponseCode(status)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(reply))

    private fun hex(bytes: Int) = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    private companion object {
        val PART_NAME = Regex("(?:^|;)\\s*name=\"([^\"]*)\"")

        /** Gson leaves absent fields null even where Kotlin says non-null; this sees them. */
        fun present(vararg values: Any?) = values.all { it != null }

        fun text(value: String?) = value?.trim().orEmpty()
    }
}

/** The google_signup setting: off with -Dpexo.google.signup=false, read at each app/config so a test can switch it. */
fun googleSignupSetting() = System.getProperty("pexo.google.signup") != "false"

/**
 * Starts a backend on args[0] (default 8080), admin from args[1]/args[2] or pexo.admin.email/password,
 * google_signup from pexo.google.signup.
 */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toIntOrNull() ?: 8080
    val email = args.getOrNull(1) ?: System.getProperty("pexo.admin.email") ?: "admin@pexo.test"
    val password = args.getOrNull(2) ?: System.getProperty("pexo.admin.password") ?: "admin-pass"
    Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
    val backend = PexoBackend(email, password, System.getProperty("pexo.google.client.id") ?: DEFAULT_GOOGLE_CLIENT_ID,
        ::googleSignupSetting)
    println(backend.start(port))
    Runtime.getRuntime().addShutdownHook(Thread { backend.shutdown() })
    Thread.currentThread().join()
}
