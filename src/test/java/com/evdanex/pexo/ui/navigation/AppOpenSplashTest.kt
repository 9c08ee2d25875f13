/*
 * Composes AppOpenSplash alone and expects the logo, found by its "Pexo" content description, to
 * be displayed.
 */
package com.evdanex.pexo.ui.navigation

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppOpenSplashTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun showsTheLauncherLogo() {
        compose.setContent { AppOpenSplash() }
        compose.onNodeWithContentDescription("Pexo").assertIsDisplayed()
    }
}
