package com.evdanex.pexo.ui.app

import android.app.Application
import android.net.Uri
import com.evdanex.pexo.data.local.UserPost
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Persists the post locally, then pushes it to the server. */
internal suspend fun PexoAppViewModel.runPublishPost(imageUri: Uri?, clean: String) {
    var storedImage: String? = null
    if (imageUri != null) {
        val app = getApplication<Application>()
        val dir = File(app.filesDir, "posts").apply { mkdirs() }
        val dest = File(dir, "post-${System.currentTimeMillis()}.jpg")
        // A null stream or a zero-byte copy counts as not saved, so the empty file is deleted.
        val saved = app.contentResolver.openInputStream(imageUri)?.use {
            FileOutputStream(dest).use { out -> it.copyTo(out) }
            dest.length() > 0
        } == true
        if (saved) {
            storedImage = dest.absolutePath
        } else {
            dest.delete()
        }
    }
    // Nothing to publish: no text and no usable image.
    if (clean.isEmpty() && storedImage == null) {
        withContext(Dispatchers.Main) { publishPostWarning(this@runPublishPost) }
        return
    }

    val post = UserPost(
        id = "post-${System.currentTimeMillis()}",
        text = clean,
        imagePath = storedImage,
        createdAt = System.currentTimeMillis()
    )
    // The new post goes first, ahead of the existing posts.
    userPostStore.save(listOf(post) + userPosts)
    withContext(Dispatchers.Main) { publishPostDone(this@runPublishPost) }
    // This runs only after the local save and the Main-thread done callback.
    socialSync.pushPost(post)
}

/** Nothing could be published: the composer stays open for another try. */
internal fun publishPostWarning(viewModel: PexoAppViewModel) = viewModel.publishPostEnd()

/** The post is saved: the feed shows it and the composer closes. */
internal fun publishPostDone(viewModel: PexoAppViewModel) = viewModel.publishPostRefresh()
