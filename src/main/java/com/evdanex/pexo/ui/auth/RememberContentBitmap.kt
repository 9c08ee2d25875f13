/*
 * Loads a picked image from a content URI into an ImageBitmap for previews, caching the result per
 * uri.
 */
package com.evdanex.pexo.ui.auth

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext

/** Decodes the picked photo at content [uri]. Null when there is none or it can't be read. */
@Composable
fun rememberContentBitmap(uri: String): ImageBitmap? {
    val context = LocalContext.current
    // Keyed on uri, so decoding runs again only when the uri changes, not on every recomposition.
    return remember(uri) {
        if (uri.isBlank()) return@remember null
        // A failure to open or decode becomes null, and so does a missing stream.
        runCatching {
            context.contentResolver.openInputStream(Uri.parse(uri))?.use { BitmapFactory.decodeStream(it) }
        }.getOrNull()?.asImageBitmap()
    }
}
