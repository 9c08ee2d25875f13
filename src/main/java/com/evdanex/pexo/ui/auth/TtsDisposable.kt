/*
 * Speaks a text aloud through a Text-to-Speech engine that lives only as long as the composable's
 * effect.
 */
package com.evdanex.pexo.ui.auth

import android.speech.tts.TextToSpeech

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalContext

/** Reads [text] aloud with the phone's Text-to-Speech engine; the engine is released when the effect leaves. */
@Composable
fun SignVoice(text: String) {
    val ctx = LocalContext.current
    DisposableEffect(text) {
        // Declared before the engine so the init callback can reach it. A change of text disposes
        // the old engine and builds a new one.
        var created: TextToSpeech? = null
        created = TextToSpeech(ctx) { status ->
            if (status == TextToSpeech.SUCCESS) {
                created?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "sign_voice")
            }
        }
        onDispose {
            created?.stop()
            created?.shutdown()
        }
    }
}
