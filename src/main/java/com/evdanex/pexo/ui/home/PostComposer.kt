/*
 * Shows the full-screen post composer and keeps the draft text and picked image in local state. A
 * flag on the view model asks the composer to open the image picker as soon as it appears. The
 * picked URI is decoded for a preview, and Post hands the text and URI to the view model, which
 * also handles closing and tracks whether a post is being published.
 */
package com.evdanex.pexo.ui.home

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.ui.app.PexoAppViewModel
import com.evdanex.pexo.ui.auth.rememberContentBitmap
import com.evdanex.pexo.ui.theme.PexoCardWhite
import com.evdanex.pexo.ui.theme.PexoTextPrimary

/** The post composer: text, an optional photo and Post; opens the photo picker at once when asked. */
@Composable
fun PostComposer(viewModel: PexoAppViewModel) {
    // Plain remember, so the draft lasts only while the composer stays in composition and is not
    // kept across activity recreation.
    var text by remember { mutableStateOf("") }
    var image by remember { mutableStateOf<Uri?>(null) }
    // A cancelled pick returns null, which leaves any earlier image in place.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> if (uri != null) image = uri }
    // The effect runs again each time composerPickImage changes and launches the picker only when
    // it is true; consumeComposerPick is called before the launch.
    LaunchedEffect(viewModel.composerPickImage) {
        if (viewModel.composerPickImage) {
            viewModel.consumeComposerPick()
            // Accepts any image MIME type.
            picker.launch("image/*")
        }
    }
    // With no image the uri string is empty, rememberContentBitmap returns null for a blank uri,
    // and so no preview is drawn.
    val preview = rememberContentBitmap(image?.toString().orEmpty())
    Column(Modifier.fillMaxSize().background(PexoCardWhite).padding(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { viewModel.closeComposer() }) { Icon(Icons.Filled.Close, "Close") }
            Text("Create post", Modifier.weight(1f), color = PexoTextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            // Post is enabled only while nothing is publishing and there is text or an image, so a
            // photo with blank text can still be posted.
            Button(
                onClick = { viewModel.publishPost(text, image) },
                enabled = !viewModel.isPublishingPost && (text.isNotBlank() || image != null),
            ) { Text("Post") }
        }
        OutlinedTextField(text, { text = it }, Modifier.fillMaxWidth().padding(top = 8.dp), placeholder = { Text("What's on your mind?") }, minLines = 4)
        // The picker can also be opened by hand, and a new pick replaces the current image.
        TextButton(onClick = { picker.launch("image/*") }) {
            Icon(Icons.Outlined.Image, null)
            Text("Photo", Modifier.padding(start = 6.dp))
        }
        // The preview is cropped to fill the width at 240dp high.
        preview?.let { Image(it, null, Modifier.fillMaxWidth().height(240.dp), contentScale = ContentScale.Crop) }
    }
}
