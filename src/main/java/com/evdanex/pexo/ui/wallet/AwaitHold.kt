package com.evdanex.pexo.ui.wallet

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

/**
 * Sets [holding] while a pointer is pressed and clears it again on release
 * or cancellation.
 */
internal suspend fun AwaitPointerEventScope.awaitHold(holding: MutableState<Boolean>) {
    // Starts the hold even when another handler already consumed the down.
    awaitFirstDown(requireUnconsumed = false)
    holding.value = true
    waitForUpOrCancellation()
    // Also reached when the gesture is cancelled rather than released.
    holding.value = false
}
