/*
 * Starts the app's only activity by setting its Compose content to PexoApp inside PexoTheme.
 */
package com.evdanex.pexo

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.evdanex.pexo.ui.navigation.PexoApp
import com.evdanex.pexo.ui.theme.PexoTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { PexoTheme { PexoApp() } }
    }
}
