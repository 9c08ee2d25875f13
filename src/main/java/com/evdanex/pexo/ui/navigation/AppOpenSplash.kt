/*
 * Shows a full-screen blue splash with the launcher foreground image centered and three white dots
 * below it that rise and brighten in a rolling wave. One infinite transition drives a shared
 * progress value from 0 to 1 every 900 ms, and each dot derives its height and opacity from that
 * value, so the dots never drift apart.
 */
package com.evdanex.pexo.ui.navigation

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.evdanex.pexo.R
import kotlin.math.PI
import kotlin.math.sin

@Composable
fun AppOpenSplash(
    modifier: Modifier = Modifier,
) {
    // Remembered, so recompositions keep the running animation instead of restarting it.
    val transition = rememberInfiniteTransition(label = "app-open")
    // Linear easing with Restart makes progress a sawtooth that climbs evenly, then jumps straight
    // back to 0.
    val progress by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(900, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "dots"
    )

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(SplashBlue),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.mipmap.ic_launcher_foreground),
                contentDescription = "Pexo",
                modifier = Modifier.size(108.dp)
            )
            // Offset moves the dots down 22 dp without adding to the column's measured height.
            Row(
                modifier = Modifier.offset(y = 22.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                repeat(3) { index ->
                    // Each dot is shifted by a third of the cycle so they bounce in sequence.
                    val phase = ((progress + index / 3f) % 1f)
                    // Phase stays in [0,1), so bounce rises from 0 to 1 and back and is never
                    // negative. At progress 0.5, dot 0 has bounce 1, and dots 1 and 2 have bounce
                    // 0.5.
                    val bounce = sin(PI * phase).toFloat()
                    // Negative y lifts the dot by up to 10 dp, and alpha runs from 0.35 at rest to
                    // 1.0 at the peak.
                    Box(
                        modifier = Modifier
                            .offset(y = (-10f * bounce).dp)
                            .size(8.dp)
                            .clip(CircleShape)
                            .background(Color.White.copy(alpha = 0.35f + 0.65f * bounce))
                    )
                }
            }
        }
    }
}

private val SplashBlue = Color(0xFF016EFD)
