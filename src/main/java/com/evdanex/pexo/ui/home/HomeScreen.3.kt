package com.evdanex.pexo.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.ui.app.AppAction
import com.evdanex.pexo.ui.components.pexoClickable
import com.evdanex.pexo.ui.story.StoryGroup

private val ComposerHint = Color(4284835691)
@Composable
private fun ComposerQuickButton(
    label: String,
    icon: ImageVector,
    tint: Color,
    onClick: () -> Unit = {},
) {
    // Padding comes after the click modifier, so the padded area also responds to taps. Clipping
    // comes first so the clickable area takes the rounded shape.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .pexoClickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label beside the icon already describes it, so it has no description of its own.
        Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = tint)
        Text(label, modifier = Modifier.padding(start = 6.dp), color = ComposerHint, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
}
@Composable
internal fun StoriesSection(
    stories: List<StoryGroup>,
    onAction: (AppAction, Int) -> Unit,
    onOpenStory: (String) -> Unit,
) {
    LazyRow(
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The header is the first row item and scrolls with the stories.
        item {
            StoriesSectionHeader(onAction = onAction)
        }

        // Keys must be unique within the row, so duplicate story ids throw at runtime. Keying by
        // id lets item state follow a story when the list reorders.
        items(items = stories, key = { it.id }) { story ->
            StoryItemContent(story = story, onClick = { onOpenStory(story.id) })
        }
    }
}
