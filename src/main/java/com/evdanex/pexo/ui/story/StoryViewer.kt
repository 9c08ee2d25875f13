/*
 * Renders one story frame at a time over the given groups. The current group is kept by id and the
 * frame by index, in state that resets when startId changes. Each recomposition looks the group up
 * again by id, so a list that changes underneath, such as after onDeletePhoto, is tolerated: a
 * missing group closes the viewer and a shrunken frame list is clamped. Taps advance through
 * frames and then groups in list order, and back, the close icon and the final tap all end in
 * onClose.
 */
package com.evdanex.pexo.ui.story

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.ui.components.pexoClickable

/**
 * Shows the stories from the group [startId] on: a tap moves to the next frame, then the next
 * group, and closes after the last. The user's own group ("you") can delete the frame shown.
 */
@Composable
fun StoryViewer(groups: List<StoryGroup>, startId: String, onClose: () -> Unit, onDeletePhoto: (String) -> Unit) {
    BackHandler(onBack = onClose)
    // Holding the group by id rather than by position keeps the viewer on the same group when
    // groups before it are added or removed.
    var groupId by remember(startId) { mutableStateOf(startId) }
    var frameIndex by remember(startId) { mutableIntStateOf(0) }
    val groupIndex = groups.indexOfFirst { it.id == groupId }
    val group = groups.getOrNull(groupIndex)
    // A deleted last photo removes the user's group, which closes the viewer.
    if (group == null || group.frames.isEmpty()) {
        // Keyed on Unit, the effect calls onClose once for as long as this branch stays in
        // composition, not on every recomposition.
        LaunchedEffect(Unit) { onClose() }
        return
    }
    // If the frame list shrank below the stored index, the clamp keeps the lookup in range. For
    // example, with 3 frames at index 2, deleting one leaves lastIndex 1, so frame 1 shows instead
    // of failing.
    val index = frameIndex.coerceIn(0, group.frames.lastIndex)
    val frame = group.frames[index]
    val photo = rememberStoryBitmap(frame.imagePath, 1080)
    Box(
        Modifier.fillMaxSize().background(Brush.verticalGradient(frame.gradient)).pexoClickable {
            when {
                index < group.frames.lastIndex -> frameIndex = index + 1
                // Moving to the next group starts it at its first frame.
                groupIndex < groups.lastIndex -> { groupId = groups[groupIndex + 1].id; frameIndex = 0 }
                else -> onClose()
            }
        },
    ) {
        photo?.let { Image(it, null, Modifier.fillMaxSize(), contentScale = ContentScale.Fit) }
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(group.author, Modifier.weight(1f).padding(start = 8.dp), color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            val path = frame.imagePath
            // Delete is offered only on the group whose id is "you", and only for frames with an
            // image path, which is the value handed to onDeletePhoto.
            if (group.id == "you" && path != null) {
                TextButton(onClick = { onDeletePhoto(path) }) { Text("Delete", color = Color.White) }
            }
            IconButton(onClick = onClose) { Icon(Icons.Filled.Close, "Close", tint = Color.White) }
        }
        if (frame.caption.isNotBlank()) {
            Text(frame.caption, Modifier.align(Alignment.BottomCenter).padding(32.dp), color = Color.White, fontSize = 18.sp)
        }
    }
}
