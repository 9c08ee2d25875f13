package com.evdanex.pexo.ui.app

import android.net.Uri
import com.evdanex.pexo.PexoApplication
import com.evdanex.pexo.TestBackend
import com.evdanex.pexo.awaitUntil
import com.evdanex.pexo.data.local.AccountStore
import com.evdanex.pexo.data.model.CommentCreateRequest
import com.evdanex.pexo.data.model.PostCreateRequest
import com.evdanex.pexo.data.model.ReactionUpdateRequest
import com.evdanex.pexo.data.model.WalletSyncRequest
import com.evdanex.pexo.data.remote.ApiClient
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PexoAppViewModelTest {
    private val app = RuntimeEnvironment.getApplication() as PexoApplication
    private val api = ApiClient.service
    private val tag = System.nanoTime().toString(36)

    /** The view model as the app makes it, once its start-up sync is done. */
    private fun startedViewModel() = PexoAppViewModel(app).also { vm -> awaitUntil { !vm.isSyncing && vm.isApiConnected } }

    /**
     * Writes 48 seed-patterned bytes to the cache as a picked image and returns its file Uri along
     * with the bytes, for later comparison.
     */
    private fun photo(seed: Int): Pair<Uri, ByteArray> {
        val bytes = ByteArray(48) { (it * seed).toByte() }
        return Uri.fromFile(File(app.cacheDir, "pick-$seed.jpg").apply { writeBytes(bytes) }) to bytes
    }

    /**
     * The server's imageUrl is a path that is appended to ApiClient.baseUrl to fetch the stored
     * file.
     */
    private fun serverBytes(url: String): ByteArray =
        OkHttpClient().newCall(Request.Builder().url(ApiClient.baseUrl + url).build()).execute().body!!.bytes()

    private fun serverWallet() = runBlocking { api.getWallet(app.adminRepository.deviceId()).body()!!.data!!.pekoCoins }

    @Test
    fun startUpSyncReadsConfigWalletAndSocialData() {
        val postId = "post-$tag"
        // The server is seeded first, so the view model can only learn these values through its
        // start-up sync.
        runBlocking {
            api.createPost(PostCreateRequest(postId, "From the server $tag", System.currentTimeMillis()))
            api.createComment(CommentCreateRequest("c-$tag", postId, null, "Mira", "Welcome", 1L))
            api.updateReaction(ReactionUpdateRequest(postId, "WOW"))
            api.syncWallet(WalletSyncRequest(app.adminRepository.deviceId(), 777))
        }
        val vm = startedViewModel()
        assertEquals("pexo-stub-client", vm.googleClientId)
        assertTrue(vm.googleSignup)
        assertEquals(777, vm.pekoCoins)
        assertTrue(vm.userPosts.any { it.id == postId && it.text == "From the server $tag" })
        assertEquals(listOf("Welcome"), vm.postComments[postId]!!.map { it.text })
        assertEquals(PostReaction.WOW, vm.postReactions[postId])
    }

    @Test
    fun publishTextAndPhotoPosts() {
        val vm = startedViewModel()
        // A null Uri publishes a text-only post.
        vm.publishPost("Just text $tag", null)
        awaitUntil { !vm.isPublishingPost }
        val textPost = vm.userPosts.first { it.text == "Just text $tag" }

        val (uri, bytes) = photo(3)
        vm.openComposer(pickImage = true)
        vm.publishPost("With a photo $tag", uri)
        awaitUntil { !vm.isPublishingPost }
        // Publishing closes the composer that openComposer opened.
        assertFalse(vm.composingPost)
        val photoPost = vm.userPosts.first { it.text == "With a photo $tag" }
        assertArrayEquals(bytes, File(photoPost.imagePath!!).readBytes())

        // The photo upload finishes after publishing does, so the test polls until the post's
        // imageUrl is set on the server.
        awaitUntil { runBlocking { api.getPosts().body()!!.data!! }.any { it.id == photoPost.id && it.imageUrl != null } }
        val onServer = runBlocking { api.getPosts().body()!!.data!! }
        // A text post must stay on the server with no imageUrl.
        assertTrue(onServer.any { it.id == textPost.id && it.imageUrl == null })
        assertArrayEquals(bytes, serverBytes(onServer.first { it.id == photoPost.id }.imageUrl!!))
    }

    @Test
    fun createdPageIsListed() {
        val vm = startedViewModel()
        // The callback sets result to null on success, so "pending" shows whether it has run.
        var result: String? = "pending"
        vm.createPage("Page $tag", "Shop", "About $tag") { result = it }
        awaitUntil { vm.pages.any { it.name == "Page $tag" } }
        assertEquals(null, result)
        vm.createPage(" ", "Shop", "") { result = it }
        awaitUntil { result != null }
        // A blank name is refused with this message, which is passed to the callback.
        assertEquals("Give the page a name", result)
    }

    @Test
    fun profileSaveRefusesATakenUsername() {
        // Another account claims the handle first, so the save below has to be refused.
        runBlocking { AccountStore(app).register("Other $tag", "other$tag@pexo.test", "017", "pw", "taken$tag") }
        val vm = startedViewModel()
        val before = vm.profile
        vm.saveProfile("Sam", "Bio", "About", "Dhaka", "site.example/sam", "taken$tag")
        awaitUntil { !vm.profileSaving && vm.profileSaveError.isNotEmpty() }
        // A refused save leaves the local profile exactly as it was.
        assertEquals(before, vm.profile)

        vm.saveProfile("Sam", "Bio", "About", "Dhaka", "site.example/sam", "free$tag")
        awaitUntil { vm.profile.handle == "free$tag" }
        assertEquals("", vm.profileSaveError)
        val saved = runBlocking { api.getProfile().body()!!.data!! }
        assertEquals("free$tag", saved.handle)
        // Both the handle and the link reach the server profile.
        assertEquals("site.example/sam", saved.link)
    }

    @Test
    fun reactionCommentAndReplyReachTheServer() {
        val vm = startedViewModel()
        val postId = "post-$tag"
        vm.setReaction(postId, PostReaction.HAHA)
        vm.addComment(postId, "First $tag")
        // addComment adds the comment locally at once, so its id is ready for the reply.
        val comment = vm.postComments[postId]!!.single()
        vm.addReply(comment.id, "Reply $tag")
        // The reply is sent last, so once it is on the server the comment and the reaction sent
        // before it are there too.
        awaitUntil {
            runBlocking { api.getComments().body()!!.data!! }.any { it.text == "Reply $tag" }
        }
        val comments = runBlocking { api.getComments().body()!!.data!! }
        assertTrue(comments.any { it.id == comment.id && it.postId == postId && it.parentId == null })
        assertTrue(comments.any { it.text == "Reply $tag" && it.postId == postId && it.parentId == comment.id })
        // The server keeps reactions as a map from post id to reaction name.
        assertEquals("HAHA", runBlocking { api.getReactions().body()!!.data!! }[postId])
    }

    @Test
    fun approvedReceiveRequestAddsCoinsAndSyncs() {
        val vm = startedViewModel()
        val start = vm.pekoCoins
        // Submitting proof adds a pending receive request with its screenshot saved as a local
        // file.
        vm.submitReceiveProof(300, "bKash", "TRX$tag", "01712345678", photo(5).first)
        awaitUntil { vm.receiveRequests.any { it.trxId == "TRX$tag" } }
        val request = vm.receiveRequests.first { it.trxId == "TRX$tag" }
        assertEquals("pending", request.status)
        assertTrue(File(request.screenshotPath).isFile)

        vm.approveReceiveRequest(request.id)
        // Approval adds the 300 coins locally at once, while the server wallet catches up
        // afterwards.
        assertEquals(start + 300, vm.pekoCoins)
        awaitUntil { serverWallet() == start + 300 }
        // Approving the same request a second time adds nothing: the balance stays at start + 300.
        vm.approveReceiveRequest(request.id)
        assertEquals(start + 300, vm.pekoCoins)
    }

    @Test
    fun adminLoginThenRemoteCoinAdjust() {
        val vm = startedViewModel()
        var error: String? = null
        vm.adminLogin(TestBackend.ADMIN_EMAIL, "wrong") { error = it }
        // A wrong password reports an error through the callback and leaves the admin logged out.
        awaitUntil { error != null }
        assertFalse(vm.isAdminLoggedIn)

        vm.adminLogin(TestBackend.ADMIN_EMAIL, TestBackend.ADMIN_PASSWORD) { error = it }
        awaitUntil { vm.isAdminLoggedIn && vm.adminStats != null }
        assertEquals(null, error)
        val start = vm.pekoCoins
        // The adjustment goes through the server, so both the view model and the server wallet end
        // at start + 50.
        vm.adjustCoinsRemote(50)
        awaitUntil { vm.pekoCoins == start + 50 }
        assertEquals(start + 50, serverWallet())
    }

    @Test
    fun adminConfigDisablesButtonsOnTheNextStart() {
        val admin = startedViewModel()
        admin.adminLogin(TestBackend.ADMIN_EMAIL, TestBackend.ADMIN_PASSWORD) { }
        awaitUntil { admin.isAdminLoggedIn && admin.adminStats != null }
        try {
            admin.updateButtonsEnabled(false)
            awaitUntil { admin.adminStats?.buttonsEnabled == false }
            // A fresh view model reads the config at start-up, so it starts with the buttons
            // disabled.
            assertFalse(startedViewModel().buttonsEnabled)
        } finally {
            admin.updateButtonsEnabled(true)
            awaitUntil { admin.adminStats?.buttonsEnabled == true }
        }
        // After the flag is turned back on, a new view model starts with the buttons enabled
        // again.
        assertTrue(startedViewModel().buttonsEnabled)
    }
}
