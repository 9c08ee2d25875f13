/*
 * Plays a list of video URLs one after another in a full-screen VideoView, moving on when a clip
 * ends or the user swipes up, and calls onFinished once the index passes the end. The index drives
 * the drag handler, the VideoView update and the watch timer, so raising it restarts the countdown
 * for the next clip. A background thread measures time per clip and posts the seconds left, plus a
 * one-time reward, back to the main thread, where they feed the countdown label.
 */
package com.evdanex.pexo.ui.reels

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.VideoView
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView

/**
 * 首页 Reel 播放器：播完一条自动切到下一条，上滑也可切换，
 * 全部播完后回调 onFinished。
 * 每条视频观看满 10 秒即视为观看奖励（切视频重置，下次仍需重新满 10 秒）。
 */
@Composable
fun StarterReelPlayer(
    urls: List<String>,
    onFinished: () -> Unit,
    onWatchReward: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Ranges from 0 to urls.size; reaching urls.size marks the end of the list rather than an
    // error.
    var index by remember { mutableIntStateOf(0) }
    // Starts at 10 to match the timer's 10-second target, so the label shows a full count before
    // the first tick.
    var secondsLeft by remember { mutableIntStateOf(10) }
    // 当前这条视频的观看计时是否已满
    var earned by remember { mutableStateOf(false) }
    // Vertical drag in pixels summed over the current gesture; a negative total means an upward
    // swipe.
    var drag by remember { mutableFloatStateOf(0f) }

    // Also keyed on urls.size, so a list that shrinks below the current index ends playback too;
    // onFinished runs here, after composition, not in the early return below.
    LaunchedEffect(index, urls.size) {
        if (index >= urls.size) onFinished()
    }

    // With an empty list, index 0 >= 0, so the effect above calls onFinished and nothing is drawn.
    if (urls.isEmpty() || index >= urls.size) return

    Box(
        modifier
            .fillMaxSize()
            .background(Color.Black)
            .pointerInput(index) {
                // Re-keyed on index, so the handler restarts for each clip; a release after more
                // than 80px of upward drag advances, e.g. -100 moves on while -50 only resets.
                detectVerticalDragGestures(
                    onDragEnd = {
                        if (drag < -80f) index++
                        drag = 0f
                    },
                    onDragCancel = { drag = 0f },
                    onVerticalDrag = { _, d -> drag += d },
                )
            },
    ) {
        // update runs on every recomposition, so the URL kept in tag stops the same clip from
        // reloading; listeners and source change only for a new URL.
        AndroidView(
            factory = { ctx -> VideoView(ctx) },
            modifier = Modifier.fillMaxSize(),
            onRelease = { it.stopPlayback() },
            update = { videoView ->
                val url = urls.getOrNull(index) ?: return@AndroidView
                if (videoView.tag != url) {
                    videoView.tag = url
                    videoView.setOnPreparedListener { mp ->
                        mp.isLooping = false
                        // Playback starts once the clip is prepared; looping is off so completion
                        // can fire.
                        videoView.start()
                    }
                    videoView.setOnCompletionListener {
                        // Completion advances like a swipe; past the last clip the effect above
                        // calls onFinished.
                        index++
                    }
                    // Strings starting with "/" are treated as file paths, anything else is parsed
                    // as a URI.
                    if (url.startsWith("/")) videoView.setVideoPath(url)
                    else videoView.setVideoURI(Uri.parse(url))
                }
            },
        )

        WatchCountdown(
            secondsLeft = secondsLeft,
            earned = earned,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .statusBarsPadding()
                .padding(top = 12.dp),
        )

        // 当前这条视频的观看奖励：切视频会重新开始计时，停留满 10 秒才领取。
        StarterWatchTimer(
            videoKey = urls[index],
            onTick = { left, done -> secondsLeft = left; earned = done },
            onReward = onWatchReward,
        )
    }
}

/** Seconds still to watch for the reward, then that it was earned. */
@Composable
fun WatchCountdown(secondsLeft: Int, earned: Boolean, modifier: Modifier = Modifier) {
    Text(
        if (earned) "Peko Coins earned" else "Watch ${secondsLeft}s to earn Peko Coins",
        modifier.clip(RoundedCornerShape(50)).background(Color.Black.copy(alpha = 0.5f))
            .padding(horizontal = 12.dp, vertical = 6.dp),
        color = Color.White,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

/** 观看计时器：后台线程本地计时，每 300ms 在主线程回调剩余秒数，计满后回调一次奖励。 */
@Composable
private fun StarterWatchTimer(
    videoKey: String,
    onTick: (Int, Boolean) -> Unit,
    onReward: () -> Unit,
) {
    // Keyed on the URL, so a new clip disposes the old thread and starts a fresh count.
    DisposableEffect(videoKey) {
        val startedAt = SystemClock.elapsedRealtime()
        val mainHandler = Handler(Looper.getMainLooper())
        val worker = Thread {
            var rewarded = false
            while (!Thread.currentThread().isInterrupted) {
                // Whole seconds, truncated: at 2.9s elapsed is 2, so left is 8.
                val elapsed = ((SystemClock.elapsedRealtime() - startedAt) / 1000L).toInt()
                val left = (10 - elapsed).coerceAtLeast(0)
                val done = left == 0
                val shouldReward = done && !rewarded
                if (shouldReward) rewarded = true
                // Posted to the main thread because the callbacks write Compose state.
                mainHandler.post {
                    onTick(left, done)
                    if (shouldReward) onReward()
                }
                if (done) break
                try {
                    Thread.sleep(300)
                } catch (_: InterruptedException) {
                    // An interrupt during sleep clears the flag, so the loop must exit explicitly.
                    break
                }
            }
        }
        worker.start()
        onDispose {
            worker.interrupt()
            // Drops posts not yet run, so a disposed timer cannot tick or reward after the switch.
            mainHandler.removeCallbacksAndMessages(null)
        }
    }
}
