/*
 * Plays a press-and-release scale animation on a button, then clears its playing flag and runs the
 * click handler.
 */
package com.evdanex.pexo.ui.auth

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

suspend fun primaryButtonAnimation(scale: Animatable<Float, AnimationVector1D>, onClick: () -> Unit, playing: MutableState<Boolean>) {
    // Quick press-in, spring back, short pause, then run the click.
    scale.animateTo(0.9f, tween(durationMillis = 90))
    scale.animateTo(1f, spring(dampingRatio = 0.45f, stiffness = 420f))
    // The click fires about 610 ms plus the spring's settle time after the press starts: 90 ms in,
    // the spring back, then this pause.
    delay(520)
    setPrimaryButtonPlaying(playing, false)
    onClick()
}

fun setPrimaryButtonPlaying(playing: MutableState<Boolean>, value: Boolean) { playing.value = value }
