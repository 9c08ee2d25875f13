/*
 * Checks that HomeScreen shows the user's own story photo, found by its "Your Story" description,
 * and a post the user published. Both are added through PexoAppViewModel before the screen is
 * composed.
 */
package com.evdanex.pexo.ui.home

import android.net.Uri
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import com.evdanex.pexo.awaitUntil
import com.evdanex.pexo.ui.app.PexoAppViewModel
import com.evdanex.pexo.ui.components.LocalPexoAppViewModel
import com.evdanex.pexo.ui.theme.PexoTheme
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun showsTheUsersOwnPostAndStoryPhoto() {
        val app = RuntimeEnvironment.getApplication()
        // ImageIO writes a real 64x64 PNG into the app's cache for the story to use; it is black,
        // since a TYPE_INT_RGB image starts at zero.
        val photo = File(app.cacheDir, "story.png").also { ImageIO.write(BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", it) }
        val vm = PexoAppViewModel(app)
        awaitUntil { !vm.isSyncing && vm.isApiConnected }
        vm.addStoryPhoto(Uri.fromFile(photo))
        vm.publishPost("My own post", null)
        // Both additions finish asynchronously, so both lists are awaited before they are passed
        // to HomeScreen.
        awaitUntil { vm.myStoryPhotos.isNotEmpty() && vm.userPosts.any { it.text == "My own post" } }

        compose.setContent {
            PexoTheme {
                CompositionLocalProvider(LocalPexoAppViewModel provides vm) {
                    HomeScreen(onOpenReels = {}, myStoryPhotos = vm.myStoryPhotos, userPosts = vm.userPosts)
                }
            }
        }
        compose.onNodeWithContentDescription("Your Story").assertExists()
        compose.onNodeWithText("My own post").assertExists()
    }
}
