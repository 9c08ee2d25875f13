package com.evdanex.pexo.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.ui.app.PostReaction
import com.evdanex.pexo.ui.theme.pexoBackground
import com.evdanex.pexo.ui.theme.pexoCardWhite
import com.evdanex.pexo.ui.theme.pexoPrimary
import com.evdanex.pexo.ui.theme.pexoTextSecondary
import kotlinx.coroutines.launch

/**
 * Null means no reaction yet, shown in the neutral secondary colour.
 */
private fun PostReaction?.tint(): Color = when (this) {
    null -> pexoTextSecondary
    PostReaction.LIKE -> pexoPrimary
    PostReaction.LOVE -> Color(0xFFE11D48)
    PostReaction.HAHA, PostReaction.WOW, PostReaction.SAD -> Color(0xFFE6A700)
    PostReaction.ANGRY -> Color(0xFFEA580C)
}

@Composable
private fun ReactionBubble(emoji: String, modifier: Modifier = Modifier) = Box(
    modifier = modifier
        .size(18.dp)
        .clip(CircleShape)
        .background(pexoBackground)
        .border(1.dp, pexoCardWhite, CircleShape),
    contentAlignment = Alignment.Center,
) { Text(emoji, fontSize = 10.sp) }

// Current scale plus a trigger that plays a short press-bounce animation.
@Composable
private fun rememberTapBounce(): TapBounce {
    val scale = remember { Animatable(1f) }
    val scope = rememberCoroutineScope()
    val trigger = remember(scope, scale) {
        {
            scope.launch {
                // Snapping to 0.9 first restarts the bounce from the squashed size on every tap. A
                // new tap cancels the previous animation on the same Animatable.
                scale.snapTo(0.9f)
                scale.animateTo(
                    targetValue = 1.08f,
                    animationSpec = spring(
                        dampingRatio = Spring.DampingRatioLowBouncy,
                        stiffness = 900f,
                    ),
                )
                scale.animateTo(
                    targetValue = 1f,
                    animationSpec = spring(
                        dampingRatio = Spring.DampingRatioNoBouncy,
                        stiffness = 1200f,
                    ),
                )
            }
            // Returns Unit rather than the launched Job, so the trigger is a () -> Unit.
            Unit
        }
    }
    // Reading scale.value here makes the caller recompose on each animation frame.
    return TapBounce(scale.value, trigger)
}

/**
 * Values from 1000 up are shown in thousands with one decimal, e.g. 1500 -> "1.5K" and 2000 ->
 * "2.0" -> "2K". The comma is also trimmed because format() uses the default locale, which may
 * write "2,0".
 */
private fun formatSocialCount(count: Int): String = when {
    count < 1000 -> count.toString()
    else -> "${"%.1f".format(count / 1000.0).trimEnd('0').trimEnd('.', ',')}K"
}
