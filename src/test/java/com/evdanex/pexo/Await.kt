/*
 * Polls a condition in Robolectric tests, draining the main looper before each check and sleeping
 * 10 ms between tries until the deadline passes.
 */
package com.evdanex.pexo

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [condition] holds (the app's coroutines resume there), or fails after [timeoutMs]. */
fun awaitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "Timed out waiting" }
        Thread.sleep(10)
    }
}
