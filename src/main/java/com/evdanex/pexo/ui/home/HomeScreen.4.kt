package com.evdanex.pexo.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.ui.components.pexoClickable
import com.evdanex.pexo.ui.theme.PexoCardWhite
import com.evdanex.pexo.ui.theme.PexoPrimary
import com.evdanex.pexo.ui.theme.PexoTextPrimary

private val StoryCardWidth = 110.dp
/**
 * The band height derives from this: 180dp × 0.72 = 129.6dp, so changing it rescales the band too.
 */
private val StoryCardHeight = 180.dp

// Story card with a tinted banner, an add button, the user's avatar and a caption.
@Composable
private fun CreateStoryCard(onClick: () -> Unit) {
    // Children draw in declaration order, so the band goes first and sits under the button, avatar
    // and caption. Clip comes before background so the white fill keeps the 12dp rounded corners.
    Box(
        modifier = Modifier
            .width(StoryCardWidth)
            .height(StoryCardHeight)
            .clip(RoundedCornerShape(12.dp))
            .background(PexoCardWhite)
            .pexoClickable(onClick = onClick),
        contentAlignment = Alignment.TopStart,
    ) {
        // Tinted top band
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(StoryCardHeight * 0.72f)
                .background(Color(0xFFEFF6FF)),
        )
        // Circular add button at the top
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 12.dp)
                .size(40.dp)
                .clip(CircleShape)
                .background(PexoPrimary),
            contentAlignment = Alignment.Center,
        ) {
            // With a null contentDescription, accessibility services skip the icon, and the
            // caption below names the action.
            Icon(
                imageVector = Icons.Filled.Add,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = androidx.compose.ui.graphics.Color.White,
            )
        }
        // Avatar above the caption
        ProfileAvatar(size = 36.dp, modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 28.dp))
        // The caption sits 8dp from the bottom. The avatar spans 116–152dp from the top (180 − 28
        // − 36), so it overlaps the band's lower edge at 129.6dp.
        Text(
            text = "Create Story",
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 8.dp),
            color = PexoTextPrimary,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
