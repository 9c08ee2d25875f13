package com.evdanex.pexo.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.ui.app.PostReaction
import com.evdanex.pexo.ui.theme.PexoBackground
import com.evdanex.pexo.ui.theme.PexoCardWhite

// This part of the file holds the reaction picker: a row of emoji buttons, with the
// chosen one enlarged and highlighted, that plays a short pop animation when shown.
@Composable
private fun ReactionPicker(selected: PostReaction, onPick: (PostReaction) -> Unit) {
    // Held by remember so recompositions keep the current scale. It starts at 72% of full size.
    val pop = remember { Animatable(0.72f) }
    // Keyed on Unit, so the pop plays once each time the picker enters composition; picking
    // another reaction recomposes without replaying it.
    LaunchedEffect(Unit) {
        // A damping ratio below 1 lets the scale overshoot past 1 briefly before settling, which
        // gives the pop.
        pop.animateTo(1f, spring(dampingRatio = 0.55f, stiffness = 480f))
    }
    // The scale sits first in the chain, so clip, background and border shrink together. It
    // changes only drawing, not measured size, so nearby layout does not shift.
    Row(
        modifier =
            Modifier
                .graphicsLayer { scaleX = pop.value; scaleY = pop.value }
                .clip(RoundedCornerShape(28.dp))
                .background(PexoCardWhite)
                .border(1.dp, Color(0xFFE5E7EB), RoundedCornerShape(28.dp))
                .padding(horizontal = 6.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Buttons follow the enum's declaration order. The selected one is drawn 4sp larger, so
        // the row widens slightly.
        PostReaction.entries.forEach { reaction ->
            Text(
                text = reaction.emoji,
                fontSize = if (reaction == selected) 26.sp else 22.sp,
                modifier =
                    Modifier
                        .clip(CircleShape)
                        .background(if (reaction == selected) PexoBackground else Color.Transparent)
                        .pexoClickable(onClick = { onPick(reaction) })
                        .padding(horizontal = 6.dp, vertical = 4.dp),
            )
        }
    }
}
