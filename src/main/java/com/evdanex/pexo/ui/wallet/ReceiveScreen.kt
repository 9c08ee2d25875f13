package com.evdanex.pexo.ui.wallet

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.R
import kotlinx.coroutines.delay

/**
 * Minimum whole-coin amount for the Steps button: 49 keeps it disabled and 50 enables it.
 */
private const val MinAdd = 50
private val PageBg = Color(0xFFFBFDFF)
private val Ink = Color(0xFF081A50)
private val Muted = Color(0xFF7182A5)
private val Hairline = Color(0xFFC5D2E4)
private val Earn = Color(0xFF00BB78)
private val BanglaFont = FontFamily(Font(R.font.hind_siliguri_semibold, FontWeight.SemiBold))

@Composable
fun ReceiveScreen(
    coins: Int,
    receiveNumber: String,
    onBack: () -> Unit,
    onSubmit: (amount: Int, method: String, trxId: String, fromNumber: String, proofUri: Uri?) -> Unit,
    modifier: Modifier = Modifier,
) {
    var amountText by rememberSaveable { mutableStateOf("") }
    var method by rememberSaveable { mutableStateOf("bKash") }
    var step by rememberSaveable { mutableStateOf("form") }
    var goForward by rememberSaveable { mutableStateOf(true) }
    // bridging and pending use plain remember, so if the screen is recreated mid-bridge the
    // overlay disappears, pending is lost and step stays where it was.
    var bridging by remember { mutableStateOf(false) }
    var pending by remember { mutableStateOf("") }
    var trxId by rememberSaveable { mutableStateOf("") }
    var fromNumber by rememberSaveable { mutableStateOf("") }
    var shotUri by rememberSaveable { mutableStateOf("") }
    var error by rememberSaveable { mutableStateOf("") }
    var copied by remember { mutableStateOf(false) }
    val clipboard = LocalClipboardManager.current

    // Starts the bridge overlay; the page switch happens once it finishes.
    fun travel(next: String, forward: Boolean) {
        goForward = forward
        pending = next
        bridging = true
    }

    // Keyed on copied, so each change to true starts a fresh 1.2 s timer. A tap while the flag is
    // already true does not change the key, so the running timer is not extended.
    LaunchedEffect(copied) {
        if (copied) {
            delay(1200)
            copied = false
        }
    }
    // pending is read before bridging is cleared. "leave" is a marker rather than a page: it calls
    // onBack and leaves step unchanged.
    LaunchedEffect(bridging) {
        if (bridging) {
            delay(1000)
            val next = pending
            bridging = false
            if (next == "leave") onBack() else step = next
        }
    }
    // An empty, non-numeric or Int-overflowing entry gives 0, which keeps Steps disabled. For
    // example, "99999999999" overflows.
    val amount = amountText.toIntOrNull() ?: 0
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            // A cancelled pick returns null and keeps the previously chosen screenshot.
            shotUri = uri.toString()
        }
    }
    BackHandler {
        // Back is ignored while the bridge runs, so a second travel cannot overwrite pending.
        if (bridging) return@BackHandler
        // From "proof", back returns to the form. From any other step it leaves the screen.
        if (step == "proof") travel("form", false) else travel("leave", false)
    }
    Column(modifier.fillMaxSize().background(PageBg)) {
        Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            val base = Modifier.fillMaxSize()
            // goForward is set in travel before step changes, so the spec sees the right
            // direction. For a 1000 px width moving forward, the new page enters from +200 px and
            // the old one exits to -166 px. Going back mirrors both offsets.
            AnimatedContent(targetState = step, modifier = if (bridging) base.blur(1.dp) else base, transitionSpec = {
                val dir = if (goForward) 1 else -1
                (slideInHorizontally(tween(340)) { w -> w / 5 * dir } +
                    fadeIn(tween(260))) togetherWith
                    (slideOutHorizontally(tween(240)) { w -> -w / 6 * dir } +
                        fadeOut(tween(180)))
            }, label = "receive-page") { s ->
                when (s) {
                    else -> ReceiveForm(
                        amountText = amountText,
                        onAmountChange = { amountText = it.filter(Char::isDigit) },
                        method = method,
                        onMethodChange = { method = it },
                        amount = amount,
                        coins = coins,
                        receiveNumber = receiveNumber,
                        copied = copied,
                        onCopy = {
                            clipboard.setText(AnnotatedString(receiveNumber))
                            copied = true
                        },
                        onSteps = { travel("proof", true) },
                    )
                }
            }
            if (bridging) {
                // The empty clickable with no indication absorbs taps, so the page underneath
                // cannot be used during the bridge.
                val gate = remember { MutableInteractionSource() }
                Box(Modifier.fillMaxSize().clickable(interactionSource = gate, indication = null) {}, contentAlignment = Alignment.Center) {
                    ReceiveMark()
                }
            }
        }
    }
}

@Composable
private fun ReceiveForm(
    amountText: String,
    onAmountChange: (String) -> Unit,
    method: String,
    onMethodChange: (String) -> Unit,
    amount: Int,
    coins: Int,
    receiveNumber: String,
    copied: Boolean,
    onCopy: () -> Unit,
    onSteps: () -> Unit,
) {
    // Only this exact receiveNumber shows the wallet details and allows Steps. Any other value
    // shows SoftNotice instead.
    val active = receiveNumber == "01000000000"
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 24.dp, vertical = 16.dp), verticalArrangement = Arrangement.spacedBy(20.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column {
                Text("Receive coins", fontFamily = BanglaFont, fontWeight = FontWeight.SemiBold, fontSize = 26.sp, color = Ink)
                // The coin count is interpolated before digitsBn runs, so its digits go through
                // the same conversion as the rest of the text.
                Text(digitsBn("You have $coins coins"), fontSize = 14.sp, color = Muted)
            }
        }
        OutlinedTextField(amountText, onAmountChange, Modifier.fillMaxWidth(),
            placeholder = { Text("Enter amount", color = Muted) }, textStyle = BodyStyle.copy(color = Ink, fontWeight = FontWeight.SemiBold),
            singleLine = true, shape = RoundedCornerShape(999.dp),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
            colors = tField())
        Text("Add friends to claim.", fontSize = 14.sp, color = Muted, style = BodyStyle)
        Text("Send money to", fontFamily = BanglaFont, fontWeight = FontWeight.SemiBold, fontSize = 20.sp, color = Ink)
        ReceiveDetails(method, onMethodChange, receiveNumber, active, copied, onCopy)
        // Steps needs both an active number and an amount of at least MinAdd.
        val amountReady = amount >= MinAdd
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            PillButton(Ink, Color.White, Modifier.fillMaxWidth(0.7f), enabled = active && amountReady, onClick = onSteps) { Text("Steps", fontWeight = FontWeight.SemiBold, fontSize = 16.sp) }
        }
        Spacer(Modifier.height(6.dp))
    }
}

@Composable
private fun ReceiveDetails(
    method: String,
    onMethodChange: (String) -> Unit,
    receiveNumber: String,
    active: Boolean,
    copied: Boolean,
    onCopy: () -> Unit,
) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(18.dp)) {
        // Nagad is never offered as a choice here, even if method already holds it.
        val methods = AddMethods.filter { it != "Nagad" }
        // When method is not in the filtered list, the first pill is highlighted while method
        // keeps its value.
        val highlight = methods.indexOf(method).let { if (it < 0) 0 else it }
        SegmentedPills(methods, method, onMethodChange, highlight)
        if (!active) {
            SoftNotice()
        } else {
            // A method with no entry in NumberLabels is shown by its own name.
            Text("Use the ${NumberLabels[method] ?: method} account below to pay.", fontSize = 14.sp, color = Muted, style = BodyStyle)
            Surface(shape = RoundedCornerShape(20.dp), color = Color.White,
                modifier = Modifier.fillMaxWidth()) {
                Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
                    Text("Wallet number", fontSize = 15.sp, fontWeight = FontWeight.Medium, color = Ink)
                    Surface(shape = RoundedCornerShape(18.dp), color = Color(0xFFF3F5F8), modifier = Modifier.fillMaxWidth()) {
                        Row(Modifier.padding(start = 20.dp, end = 8.dp, top = 8.dp, bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                            Text(digitsBn(receiveNumber), fontWeight = FontWeight.SemiBold, fontSize = 18.sp, color = Ink, modifier = Modifier.weight(1f))
                            IconButton(onClick = onCopy) { Icon(if (copied) Icons.Filled.Check else Icons.Outlined.ContentCopy, contentDescription = "Copy", tint = if (copied) Earn else Muted) }
                        }
                    }
                    if (copied) {
                        Text("Copied", color = Earn, fontWeight = FontWeight.Medium, fontSize = 14.sp, modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Center)
                    }
                }
            }
        }
    }
}
