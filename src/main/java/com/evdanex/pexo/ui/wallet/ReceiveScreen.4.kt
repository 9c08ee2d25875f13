package com.evdanex.pexo.ui.wallet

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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.evdanex.pexo.R
import com.evdanex.pexo.ui.theme.PexoPrimary
import kotlin.math.PI
import kotlin.math.sin

/**
 * Shows the tinted launcher mark with three dots below it that rise and brighten in turn, looping
 * until it leaves composition.
 */
@Composable
private fun ReceiveMark(
    modifier: Modifier = Modifier,
) {
    val transition = rememberInfiniteTransition(label = "receive-mark")
    // Phase runs linearly from 0 to 1 every 900 ms. The Restart jump back to 0 is seamless because
    // each dot's lift is 0 at both ends of its cycle.
    val phase by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animationSpec = tween(durationMillis = 900, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "receive-dots",
    )
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(R.mipmap.ic_launcher_foreground),
                contentDescription = "Pexo",
                modifier = Modifier.size(108.dp),
                colorFilter = ColorFilter.tint(PexoPrimary),
            )
            Row(
                modifier = Modifier.padding(top = 14.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                repeat(3) { index ->
                    // Each dot follows a half sine wave, shifted by a third of the cycle.
                    val local = ((phase + index / 3f) % 1f)
                    // Lift stays within 0..1 and peaks at local 0.5. For example, dot 1 at phase 0
                    // has local 0.333 and lift ≈ 0.866.
                    val lift = sin(local * PI).toFloat()
                    // Lift 0.866 moves the dot up about 6.9 dp and gives alpha ≈ 0.91. At lift 0
                    // the dot rests with alpha 0.35.
                    Box(
                        modifier = Modifier
                            .offset(y = (-8f * lift).dp)
                            .size(8.dp)
                            .clip(CircleShape)
                            .background(PexoPrimary.copy(alpha = 0.35f + 0.65f * lift)),
                    )
                }
            }
        }
    }
}
