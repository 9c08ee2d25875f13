/*
 * Tests AppSocialSync's push and merge. In the first test one instance pushes a profile, a post
 * with a photo, a story, a friend, a comment and a reaction. A second instance with nothing local
 * then merges them back from the server, and the test checks that every downloaded file matches
 * the original byte for byte. The second test points the sync at a MockWebServer whose avatar
 * download breaks off partway, and checks that the profile is still merged without a photo.
 */
package com.evdanex.pexo.data.repository

import com.evdanex.pexo.data.local.UserPost
import com.evdanex.pexo.data.local.UserProfile
import com.evdanex.pexo.data.model.RemoteComment
import com.evdanex.pexo.data.remote.PexoApiService
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
class AppSocialSyncTest {
    private val app = RuntimeEnvironment.getApplication()
    private val tag = System.nanoTime().toString(36)

    /**
     * Each seed gives 64 distinct bytes, so comparing contents shows which file came back.
     */
    private fun image(name: String, seed: Int) =
        File(app.cacheDir, name).apply { writeBytes(ByteArray(64) { (it * seed).toByte() }) }

    @Test
    fun whatOneDevicePushesComesBackMergedOnAnother() = runBlocking {
        val avatar = image("avatar.jpg", 3)
        val postPhoto = image("post.jpg", 5)
        // The story name carries the current time, so single { } below finds only this run's story
        // on the shared server.
        val story = image("story-${System.currentTimeMillis()}.jpg", 7)
        val post = UserPost(id = "post-$tag", text = "Hello $tag", imagePath = postPhoto.path,
            createdAt = System.currentTimeMillis())
        val comment = RemoteComment(id = "c-$tag", postId = post.id, author = "Sam", text = "Nice", createdAt = 1L)
        val first = AppSocialSync(app)
        val localProfile = UserProfile(name = "Sam $tag", photoPath = avatar.path)
        // The test expects null back from a successful profile push.
        assertEquals(null, first.pushProfile(localProfile))
        first.merge(
            localProfile = localProfile,
            localPosts = listOf(post),
            localStories = listOf(story.path),
            localFriends = mapOf("friend-$tag" to "FRIENDS"),
            localComments = listOf(comment),
            localReactions = mapOf(post.id to "LOVE"),
        )

        // A second device: nothing local, everything comes from the server.
        val merged = AppSocialSync(app).merge(UserProfile(), emptyList(), emptyList(), emptyMap(), emptyList(), emptyMap())
        val profile = merged.profile!!
        assertEquals("Sam $tag", profile.name)
        assertArrayEquals(avatar.readBytes(), File(profile.photoPath!!).readBytes())
        val serverPost = merged.posts!!.single { it.id == post.id }
        assertEquals(post.text, serverPost.text)
        assertNotNull(serverPost.imageUrl)
        assertArrayEquals(postPhoto.readBytes(), File(serverPost.imagePath!!).readBytes())
        val serverStory = merged.stories!!.single { File(it).name == story.name }
        assertArrayEquals(story.readBytes(), File(serverStory).readBytes())
        assertEquals("FRIENDS", merged.friends!!["friend-$tag"])
        assertEquals(comment, merged.comments!!.single { it.id == comment.id })
        assertEquals("LOVE", merged.reactions!![post.id])
    }

    @Test
    fun aPhotoCutOffMidwayIsNotKeptAndTheMergeGoesOn() = runBlocking {
        // The profile reply points photo_url back at this same server, where the avatar body is
        // cut off partway through.
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            // Every other path returns 404, so the rest of the merge sees only failing calls.
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/app/profile" -> MockResponse().setBody("""{"ok":true,"data":{"name":"Sam","photo_url":"${server.url("/avatar-$tag.jpg")}"}}""")
                "/avatar-$tag.jpg" -> MockResponse().setBody("x".repeat(4096)).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY)
                else -> MockResponse().setResponseCode(404)
            }
        }
        // Retrofit is built against the mock's base URL and passed to AppSocialSync in place of
        // the default service.
        val api = Retrofit.Builder().baseUrl(server.url("/")).addConverterFactory(GsonConverterFactory.create())
            .build().create(PexoApiService::class.java)
        val merged = AppSocialSync(app, api).merge(UserProfile(), emptyList(), emptyList(), emptyMap(), emptyList(), emptyMap())
        assertEquals("Sam", merged.profile!!.name)
        // The name is merged, but the cut-off photo leaves photoPath null.
        assertEquals(null, merged.profile!!.photoPath)
        server.shutdown()
    }
}
