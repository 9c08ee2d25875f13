package com.evdanex.pexo.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.ui.components.pexoClickable
import com.evdanex.pexo.ui.story.rememberStoryBitmap
import com.evdanex.pexo.ui.theme.PexoCardWhite
import com.evdanex.pexo.ui.theme.PexoPrimary

// Story card: draws a story's image over its gradient, an initial badge and the name
// at the bottom, inside a tappable rounded frame.
@Composable
private fun StoryCard(
    name: String,
    gradient: List<Color>,
    imagePath: String?,
    onClick: () -> Unit
) {
    val photo = rememberStoryBitmap(imagePath, 480)
    // The clip comes before the background so both the gradient and the photo get rounded corners.
    Box(
        Modifier
            .width(StoryCardWidth)
            .height(StoryCardHeight)
            .clip(RoundedCornerShape(12.dp))
            .background(Brush.linearGradient(gradient))
            .pexoClickable(onClick = onClick),
        contentAlignment = Alignment.TopStart,
    ) {
        // Box stacks its children in order, so the photo goes first and the badge and name draw
        // over it. While photo is null, only the gradient shows.
        photo?.let {
            // Crop fills the whole 80×136 frame and cuts off the overflow, which the rounded clip
            // then trims.
            Image(it, name, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
        Box(
            Modifier
                .padding(8.dp)
                .size(34.dp)
                .clip(CircleShape)
                .background(PexoCardWhite.copy(alpha = .95f)),
            contentAlignment = Alignment.Center,
        ) {
            // The name must not be empty, because first() throws on an empty string.
            Text(name.first().toString(), color = PexoPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
        // The transparent-to-dark scrim keeps white text readable over any photo.
        Text(
            text = name,
            color = Color.White,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = .55f))))
                .padding(horizontal = 8.dp, vertical = 10.dp),
        )
    }
}

private val StoryCardWidth = 80.dp
private val StoryCardHeight = 136.dp
