/*
 * Captures two screenshots of the launched app with the Compose clock held still at first, so the
 * splash frame can be drawn before any animation moves it on. The clock is then let run, and the
 * run waits for the splash's "Pexo" node to leave and for the sign-in page to show. save reads the
 * decor view on the activity's thread, so it must be called inside the scenario while the activity
 * is alive.
 */
package com.evdanex.pexo

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import com.evdanex.pexo.stubs.backend.googleSignupSetting
import com.evdanex.pexo.stubs.google.GoogleSignInStandIn
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): launches MainActivity in Robolectric against the backend stand-in
 * (started by TestBackend) with the Google sign-in stand-in, and saves what it shows under target/:
 * the splash, then the first sign-in page (Google, or Log in under -Dpexo.google.signup=false). Not
 * part of the test run (pom.xml excludes it).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp", shadows = [GoogleSignInStandIn::class])
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var scenario: ActivityScenario<MainActivity>

    /** Draws the window as it stands into target/<name>.png. */
    private fun save(name: String) = scenario.onActivity { activity ->
        val view = activity.window.decorView
        // The bitmap takes the decor view's laid-out size, which the w400dp-h800dp qualifiers fix,
        // so every run saves images of the same size.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The relative path resolves against the working directory the test runs in.
        val file = File("target/$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${file.absolutePath}")
    }

    @Test
    fun start() {
        // With auto-advance off, advanceTimeBy(300) below moves the clock exactly 300 ms, so the
        // splash is caught at a fixed point.
        compose.mainClock.autoAdvance = false
        scenario = ActivityScenario.launch(MainActivity::class.java)
        scenario.use {
            compose.mainClock.advanceTimeBy(300)
            save("start-1-splash")
            compose.mainClock.autoAdvance = true
            compose.waitUntil(15_000) { compose.onAllNodesWithContentDescription("Pexo").fetchSemanticsNodes().isEmpty() }
            val page = if (googleSignupSetting()) "Continue with Google" else "Log in"
            compose.waitUntil(15_000) { compose.onAllNodesWithText(page).fetchSemanticsNodes().isNotEmpty() }
            save("start-2-sign-in")
        }
    }
}
