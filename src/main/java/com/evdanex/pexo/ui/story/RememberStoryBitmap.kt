/*
 * Loads a story photo once per path and size pair. A bounds-only decode reads the dimensions, a
 * loop picks a power-of-two sample size, and a second decode returns the shrunken bitmap, or null.
 */
package com.evdanex.pexo.ui.story

import android.graphics.BitmapFactory
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import java.io.File

/**
 * Decodes a local image file, scaled down by powers of two until neither side exceeds
 * [maxDimension]. Null when there is no path, no file, or the file is no image.
 */
@Composable
fun rememberStoryBitmap(path: String?, maxDimension: Int): ImageBitmap? = remember(path, maxDimension) {
    if (path.isNullOrBlank() || !File(path).isFile) return@remember null
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(path, bounds)
    var sample = 1
    // A 4000 by 3000 photo with a limit of 1080 halves twice to sample 4, which gives 1000 by 750.
    while (bounds.outWidth / sample > maxDimension || bounds.outHeight / sample > maxDimension) sample *= 2
    BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })?.asImageBitmap()
}
