/*
 * Shows a receive-coins flow in three pages, "form", "proof" and "done", held as a saved string in
 * ReceiveScreen and animated with AnimatedContent. ReceiveForm collects the amount and method, and
 * shows the wallet number to pay. Its Steps button calls travel, which records a direction and a
 * target page and raises a bridging flag. A LaunchedEffect then waits one second behind a blurred,
 * tap-blocking overlay before switching page or calling onBack. The "proof" and "done" pages are
 * drawn through the scene content built in ReceiveScreen; ReceiveProof, ReceiveDone and the
 * smaller rows, fields and buttons below are building blocks for those pages.
 */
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
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalDensity
import com.evdanex.pexo.ui.app.formatPekoCoins
import com.evdanex.pexo.ui.components.pexoClickable
import com.evdanex.pexo.ui.theme.PexoPrimary
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.offset
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import kotlin.math.PI
import kotlin.math.sin
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import android.content.Context
import android.graphics.BitmapFactory
import androidx.compose.material.icons.outlined.FileDownload
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextStyle

/**
 * Smallest amount that enables the Steps button: an entry of 49 leaves it disabled, and 50 enables
 * it.
 */
private const val MinAdd = 50
private val PageBg = Color(0xFFFBFDFF)

/**
 * Owns all page state and hands it down. The form gets values and callbacks directly, while the
 * proof and done pages get the same state holders through ReceiveSceneContent. Page changes go
 * only through travel plus the bridging effect, so every switch shows the overlay for one second
 * first.
 */
@Composable
fun ReceiveScreen(
    coins: Int,
    receiveNumber: String,
    onBack: () -> Unit,
    onSubmit: (amount: Int, method: String, trxId: String, fromNumber: String, proofUri: Uri) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Holds digits only, because onAmountChange filters out every other character before storing.
    val amountText = rememberSaveable { mutableStateOf("") }
    val method = rememberSaveable { mutableStateOf("bKash") }
    // One of "form", "proof" or "done". Any other value falls through to the form in the when
    // below.
    var step by rememberSaveable { mutableStateOf("form") }
    // Read by the transition spec to choose the slide direction. It is set by travel just before
    // each page change.
    val goForward = rememberSaveable { mutableStateOf(true) }
    // These use remember rather than rememberSaveable, so after the activity is recreated no
    // bridge is in progress and pending is empty again.
    val bridging = remember { mutableStateOf(false) }
    val pending = remember { mutableStateOf("") }
    val trxId = rememberSaveable { mutableStateOf("") }
    val fromNumber = rememberSaveable { mutableStateOf("") }
    // Kept as a String so it can be saved; it is blank until a picture is chosen.
    val shotUri = rememberSaveable { mutableStateOf("") }
    val error = rememberSaveable { mutableStateOf("") }
    val copied = remember { mutableStateOf(false) }
    val clipboard = LocalClipboardManager.current

    // Keyed on the flag, so a second copy while it is still true does not restart the 1200 ms
    // timer. The check mark clears 1200 ms after the first copy.
    LaunchedEffect(copied.value) {
        if (copied.value) {
            delay(1200)
            copied.value = false
        }
    }
    // Runs the bridge: after 1000 ms it reads the target, drops the overlay, then either leaves
    // through onBack for "leave" or sets step. Because pending is read only after the delay,
    // travel must have stored it before bridging turned true.
    LaunchedEffect(bridging.value) {
        if (bridging.value) {
            delay(1000)
            val next = pending.value
            bridging.value = false
            if (next == "leave") onBack() else step = next
        }
    }
    // Falls back to 0 when the text is empty or too large for an Int. For example, "99999999999"
    // parses to null, so amount becomes 0 and Steps stays disabled.
    val amount = amountText.value.toIntOrNull() ?: 0
    // A cancelled pick returns null, which keeps any previously chosen picture.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            shotUri.value = uri.toString()
        }
    }
    // Built once per composition from the shared state holders. It is called below with the
    // AnimatedContent scope and the page name for "proof" and "done".
    val scenes = ReceiveSceneContent(amount, goForward, method, trxId, fromNumber, bridging, pending, picker,
        shotUri, error, onSubmit, amountText, coins, receiveNumber, clipboard, copied)
    // Presses are ignored while a bridge runs. From "proof", back returns to the form with a
    // backward slide; from any other page it bridges to "leave", which ends in onBack.
    BackHandler {
        if (bridging.value) return@BackHandler
        if (step == "proof") travel(bridging, goForward, pending, "form", false) else travel(bridging, goForward, pending, "leave", false)
    }
    Column(modifier.fillMaxSize().background(PageBg)) {
        Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            val base = Modifier.fillMaxSize()
            // The blur marks the page as inactive during a bridge. dir flips the slides: forward
            // on a 1000 px wide page, the new page starts 200 px to the right and the old one
            // exits 166 px to the left, and backward mirrors both.
            AnimatedContent(targetState = step, modifier = if (bridging.value) base.blur(1.dp) else base, transitionSpec = {
                val dir = if (goForward.value) 1 else -1
                (slideInHorizontally(tween(340)) { w -> w / 5 * dir } +
                    fadeIn(tween(260))) togetherWith
                    (slideOutHorizontally(tween(240)) { w -> -w / 6 * dir } +
                        fadeOut(tween(180)))
            }, label = "receive-page") { s ->
                when (s) {
                    "proof", "done" -> scenes(this, s)
                    else -> ReceiveForm(
                        amountText = amountText.value,
                        onAmountChange = { amountText.value = it.filter(Char::isDigit) },
                        method = method.value,
                        onMethodChange = { method.value = it },
                        amount = amount,
                        coins = coins,
                        receiveNumber = receiveNumber,
                        copied = copied.value,
                        onCopy = {
                            clipboard.setText(AnnotatedString(receiveNumber))
                            copied.value = true
                        },
                        onSteps = { travel(bridging, goForward, pending, "proof", true) },
                    )
                }
            }
            // The full-size box with an empty click handler takes every tap meant for the page
            // underneath, so no second travel can start mid-bridge.
            if (bridging.value) {
                // A dedicated source with indication = null keeps taps on the overlay from showing
                // any ripple.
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
    // A set receiveNumber shows the wallet details and allows Steps. With none, SoftNotice shows
    // instead.
    val active = receiveNumber.isNotBlank()
    // Scrolls so the pill button stays reachable when the keyboard covers part of the page.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 24.dp, vertical = 16.dp), verticalArrangement = Arrangement.spacedBy(20.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column {
                Text("Receive coins", fontFamily = BanglaFont, fontWeight = FontWeight.SemiBold, fontSize = 26.sp, color = Ink)
                // The coin count is rendered with Bangla digits, for example 120 becomes ১২০.
                Text(digitsBn("You have $coins coins"), fontSize = 14.sp, color = Muted)
            }
        }
        // The pill shape comes from a corner radius larger than any field height.
        OutlinedTextField(amountText, onAmountChange, Modifier.fillMaxWidth(),
            placeholder = { Text("Enter amount", color = Muted) }, textStyle = BodyStyle.copy(color = Ink, fontWeight = FontWeight.SemiBold),
            singleLine = true, shape = RoundedCornerShape(999.dp),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
            colors = fieldColors())
        Text("Add friends to claim.", fontSize = 14.sp, color = Muted, style = BodyStyle)
        Text("Send money to", fontFamily = BanglaFont, fontWeight = FontWeight.SemiBold, fontSize = 20.sp, color = Ink)
        ReceiveDetails(method, onMethodChange, receiveNumber, active, copied, onCopy)
        // Steps needs both an open wallet number and an amount of at least MinAdd.
        val amountReady = amount >= MinAdd
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // onSteps starts a forward bridge to the proof page.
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
        // Only bKash and Rocket are offered as pills here.
        val methods = AddMethods.filter { it != "Nagad" }
        // A method outside the shown list, such as "Nagad", gets index -1, so the first pill is
        // highlighted instead. The stored method keeps its value either way.
        val highlight = methods.indexOf(method).let { if (it < 0) 0 else it }
        SegmentedPills(methods, method, onMethodChange, highlight)
        if (!active) {
            SoftNotice()
        } else {
            // Uses the friendly label when one is mapped, otherwise the method name itself.
            Text("Use the ${NumberLabels[method] ?: method} account below to pay.", fontSize = 14.sp, color = Muted, style = BodyStyle)
            Surface(shape = RoundedCornerShape(20.dp), color = Color.White,
                modifier = Modifier.fillMaxWidth()) {
                Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
                    Text("Wallet number", fontSize = 15.sp, fontWeight = FontWeight.Medium, color = Ink)
                    Surface(shape = RoundedCornerShape(18.dp), color = Color(0xFFF3F5F8), modifier = Modifier.fillMaxWidth()) {
                        Row(Modifier.padding(start = 20.dp, end = 8.dp, top = 8.dp, bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                            // The number is displayed with Bangla digits, but onCopy places the
                            // unchanged receiveNumber on the clipboard.
                            Text(digitsBn(receiveNumber), fontWeight = FontWeight.SemiBold, fontSize = 18.sp, color = Ink, modifier = Modifier.weight(1f))
                            // The copy icon turns into a green check while the copied flag is set.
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

// Starts the bridge overlay; the page switch happens once it finishes.
internal fun travel(bridging: MutableState<Boolean>, goForward: MutableState<Boolean>, pending: MutableState<String>, next: String, forward: Boolean) {
    // goForward and pending are written before bridging so both are in place when the bridging
    // effect reads them.
    goForward.value = forward
    pending.value = next
    bridging.value = true
}

/**
 * Full method list; ReceiveDetails removes Nagad from it before showing the pills.
 */
private val AddMethods = listOf("bKash", "Nagad", "Rocket")
/**
 * Labels for the sentence above the wallet card. A method without an entry falls back to its own
 * name.
 */
private val NumberLabels = mapOf("bKash" to "bKash personal", "Rocket" to "Rocket personal")
private val BodyStyle = TextStyle(fontSize = 16.sp)

/** The text with its digits written as Bangla digits. */
private fun digitsBn(text: String) = text.map { if (it in '0'..'9') '০' + (it - '0') else it }.joinToString("")

/**
 * Outlined field colours: Ink border when focused, Hairline otherwise.
 */
@Composable
private fun fieldColors() = OutlinedTextFieldDefaults.colors(focusedBorderColor = Ink, unfocusedBorderColor = Hairline)

/**
 * A Material button with fully rounded ends and fixed container and content colours. Disabled
 * styling comes from ButtonDefaults.
 */
@Composable
private fun PillButton(bg: Color, fg: Color, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: () -> Unit, content: @Composable RowScope.() -> Unit) {
    Button(onClick, modifier, enabled, shape = RoundedCornerShape(999.dp), colors = ButtonDefaults.buttonColors(containerColor = bg, contentColor = fg), content = content)
}

/**
 * Equal-width pills, each with weight 1f. Colours are picked by comparing the index with
 * highlight, and a tap passes the item's text to onSelect.
 */
@Composable
private fun SegmentedPills(items: List<String>, selected: String, onSelect: (String) -> Unit, highlight: Int) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        items.forEachIndexed { i, item ->
            PillButton(if (i == highlight) Ink else Color.White, if (i == highlight) Color.White else Ink, Modifier.weight(1f), onClick = { onSelect(item) }) { Text(item) }
        }
    }
}

@Composable
private fun SoftNotice() {
    Text("Receiving is not open right now. Please check again later.", fontSize = 14.sp, color = Muted, style = BodyStyle)
}

/**
 * Shared palette: Ink for main text, Muted for secondary text, Hairline for thin borders, Earn for
 * positive or done states.
 */
val Ink = Color(0xFF081A50)
val Muted = Color(0xFF7182A5)
val Hairline = Color(0xFFC5D2E4)
val Earn = Color(0xFF00BB78)

/**
 * Only a SemiBold face is registered in this family.
 */
val BanglaFont: FontFamily = FontFamily(Font(R.font.hind_siliguri_semibold, FontWeight.SemiBold))

/* ── Proof ── */
@Composable
fun ReceiveProof(
    amount: Int, method: String, trxId: String, fromNumber: String,
    shotUri: String, error: String,
    onTrx: (String) -> Unit, onFrom: (String) -> Unit,
    onPick: () -> Unit, onBack: () -> Unit, onSubmit: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A header with a back button and a centred title sits above a scrolling body, and the submit
    // bar stays pinned below.
    Column(modifier.fillMaxWidth()) {
        Box(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp)) {
            // Borders are half a physical pixel wide
            Box(
                Modifier.align(Alignment.CenterStart).size(36.dp)
                    .shadow(3.dp, CircleShape, ambientColor = Color.Black.copy(alpha = 0.08f),
                        spotColor = Color.Black.copy(alpha = 0.08f))
                    .border(with(LocalDensity.current) { 0.5f.toDp() }, Hairline, CircleShape)
                    .clip(CircleShape).background(Color.White)
                    .pexoClickable(onClick = onBack), contentAlignment = Alignment.Center,
            ) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", modifier = Modifier.size(18.dp), tint = Ink) }
            Text("Receive", color = Ink, fontSize = 18.sp, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.align(Alignment.Center))
        }

        // weight(1f) gives the scroll area all the height left over, keeping the submit text at
        // the bottom.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
            Column(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp))
                    .border(with(LocalDensity.current) { 0.5f.toDp() }, Hairline, RoundedCornerShape(18.dp))
                    .background(Color.White)
                    .padding(horizontal = 16.dp, vertical = 14.dp),
            ) {
                // The amount gets a leading plus sign and is formatted by formatPekoCoins.
                SumRow("পরিমাণ", "+" + formatPekoCoins(amount), Earn)
                SumRow("মাধ্যম", method, Ink)
            }

            Text("স্ক্রিনশট", color = Ink, fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                fontFamily = BanglaFont, modifier = Modifier.padding(top = 14.dp, bottom = 6.dp))
            ShotUpload(shotUri, onPick)

            Text("ট্রানজেকশন আইডি", color = Ink, fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                fontFamily = BanglaFont, modifier = Modifier.padding(top = 14.dp, bottom = 6.dp))
            // Text keyboard for the transaction id, since number = false. Input is cut to its
            // first 20 characters before reaching onTrx.
            ReceiveField(trxId, { onTrx(it.take(20)) }, "যেমন 8K2A9X", false)

            Text("যে নম্বর থেকে টাকা দিয়েছি", color = Ink, fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                fontFamily = BanglaFont, modifier = Modifier.padding(bottom = 6.dp))
            // Uses ReceiveField's default numeric keyboard with no length cap.
            ReceiveField(fromNumber, onFrom, "01XXXXXXXXX")

            Text(
                "সাবমিট করলেই ব্যালেন্স যোগ হয় না। অ্যাডমিন যাচাই করলে যোগ হবে। অটো ভেরিফাই এখানে নেই।",
                color = Muted, fontSize = 12.sp, fontFamily = BanglaFont,
            )
            // The message appears only when error is non-empty, below the note text.
            if (error.isNotEmpty()) Text(error, color = Color(0xFFDC2626), fontSize = 13.sp,
                fontFamily = BanglaFont, modifier = Modifier.padding(top = 8.dp))
        }

        // A styled Text acts as the submit button; it stays tappable whatever the field contents.
        Text(
            "জমা দিন", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold,
            fontFamily = BanglaFont, textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp)
                .clip(RoundedCornerShape(14.dp)).background(PexoPrimary)
                .pexoClickable(onClick = onSubmit).padding(vertical = 14.dp),
        )
    }
}

@Composable
private fun ReceiveMark(
    modifier: Modifier = Modifier,
) {
    // phase climbs linearly from 0 to 1 every 900 ms, then jumps back to 0.
    val transition = rememberInfiniteTransition(label = "receive-mark")
    val phase by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 900, easing = LinearEasing),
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
                    // lift runs from 0 to 1 and back within each cycle. At local 1/3, lift =
                    // sin(π/3) ≈ 0.87, so the dot rises about 7 dp with alpha about 0.92. At local
                    // 0 it sits flat at alpha 0.35.
                    val lift = sin(local * PI).toFloat()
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

/** Single-line input on a white card; numeric keyboard unless [number] is false. */
@Composable
fun ReceiveField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    number: Boolean = true,
    modifier: Modifier = Modifier.fillMaxWidth().padding(bottom = 14.dp),
) {
    // Used to turn a 0.5 px border into dp. At density 2 that is 0.25 dp.
    val density = LocalDensity.current
    TextField(
        value = value,
        onValueChange = onValueChange,
        placeholder = { Text(placeholder, color = Muted, fontSize = 14.sp, fontFamily = BanglaFont) },
        singleLine = true, shape = RoundedCornerShape(12.dp),
        keyboardOptions = KeyboardOptions(keyboardType = if (number) KeyboardType.Number else KeyboardType.Text),
        // Hairline border: half a physical pixel, converted to dp.
        modifier = modifier.border(with(density) { 0.5f.toDp() }, Hairline, RoundedCornerShape(12.dp)),
        colors = TextFieldDefaults.colors(
            focusedContainerColor = Color.White, unfocusedContainerColor = Color.White,
            focusedIndicatorColor = Color.Transparent, unfocusedIndicatorColor = Color.Transparent,
            cursorColor = PexoPrimary,
        ),
    )
}

/** Muted label on the left, coloured value on the right. */
@Composable
internal fun SumRow(label: String, value: String, valueColor: Color) {
    // The label and value sit at opposite ends, and Top alignment keeps them level when one wraps.
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, color = Muted, fontSize = 13.sp, fontFamily = BanglaFont)
        Text(value, color = valueColor, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, fontFamily = BanglaFont)
    }
}

/**
 * Loads a small (subsampled) preview of the uploaded screenshot, or null when
 * the uri is blank or can't be read.
 */
private fun loadPreview(context: Context, shotUri: String) =
    if (shotUri.isBlank()) null else runCatching {
        // If the resolver returns no stream, the result is null. Any exception, for example from
        // an unreadable uri, is caught by runCatching and also gives null.
        context.contentResolver.openInputStream(Uri.parse(shotUri))?.use {
            // Decodes at a quarter of each dimension, so a 1080×2400 picture becomes 270×600.
            val opts = BitmapFactory.Options().apply { inSampleSize = 4 }
            BitmapFactory.decodeStream(it, null, opts)?.asImageBitmap()
        }
    }.getOrNull()

@Composable
private fun ShotUpload(shotUri: String, onPick: () -> Unit) {
    // Decoding runs during composition; remember keyed on shotUri keeps it to once per distinct
    // uri.
    val context = LocalContext.current
    // Decoded again only when the uri changes.
    val preview = remember(shotUri) { loadPreview(context, shotUri) }
    // A non-null preview implies a non-blank uri, so this is true exactly when a uri is set. A
    // picture that fails to decode still shows the uploaded state, with the icon instead of a
    // preview.
    val uploaded = preview != null || shotUri.isNotBlank()
    Column(
        Modifier
            .fillMaxWidth()
            .padding(bottom = 14.dp)
            .border(with(LocalDensity.current) { 0.5f.toDp() }, Hairline, RoundedCornerShape(16.dp))
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .pexoClickable(onClick = onPick)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The decoded preview is cropped to a 120 dp strip; without one, a round icon badge is
        // shown instead.
        if (preview != null) {
            Image(
                preview,
                contentDescription = "স্ক্রিনশট",
                modifier = Modifier.fillMaxWidth().height(120.dp).clip(RoundedCornerShape(12.dp)),
                contentScale = ContentScale.Crop,
            )
        } else {
            Box(
                Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(if (uploaded) Color(0xFFECFDF5) else Color(0xFFEFF6FF)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.Outlined.FileDownload, contentDescription = null,
                    modifier = Modifier.size(22.dp).rotate(180f),
                    tint = if (uploaded) Earn else PexoPrimary,
                )
            }
        }
        // uploaded picks between the two wordings for each of the three lines below the picture.
        Text(
            if (uploaded) "\u0986\u09aa\u09b2\u09cb\u09a1 \u09b9\u09af\u09bc\u09c7\u099b\u09c7"
            else "স্ক্রিনশট আপলোড করুন",
            modifier = Modifier.padding(top = 8.dp),
            color = Ink, fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold, fontFamily = BanglaFont,
        )
        Text(
            if (uploaded) "আরেকটা ছবি দিতে আবার চাপুন"
            else "পেমেন্টের ছবি বেছে নিন",
            modifier = Modifier.padding(top = 2.dp),
            color = Muted, fontSize = 12.sp,
            fontFamily = BanglaFont,
        )
        Text(
            if (uploaded) "আবার আপলোড"
            else "আপলোড করুন",
            modifier = Modifier
                .padding(top = 10.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(if (uploaded) Earn else PexoPrimary)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            color = Color.White, fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold, fontFamily = BanglaFont,
        )
    }
}

/** Shared header — back button + centered single-line title. */
@Composable
private fun ClaimHeader(title: String, onBack: () -> Unit, modifier: Modifier = Modifier) {
    // The back button sits at the start, and a trailing 48 dp spacer balances it so the weighted
    // title is centred across the row.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBack) {
            Icon(Icons.Outlined.ArrowBack, contentDescription = "Back", tint = Ink)
        }
        Text(
            title,
            modifier = Modifier.weight(1f),
            color = Ink, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, fontFamily = BanglaFont,
            maxLines = 1, overflow = TextOverflow.Ellipsis, textAlign = TextAlign.Center,
        )
        // Mirrors the width of the back button on the left, so the centred title is not pushed to
        // one side.
        Spacer(Modifier.size(48.dp))
    }
}

/** Pending — cheer + orange clock medallion + amount + transaction details + back-to-wallet button. */
@Composable
fun ReceiveDone(
    amount: Int,
    method: String,
    trxId: String,
    fromNumber: String,
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A centred summary fills the space above a pinned button that calls onDone.
    Column(modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            HappyCheer()
            Spacer(Modifier.height(2.dp))
            // orange medallion (halo + core) with white clock
            Box(
                Modifier.size(96.dp).clip(CircleShape).background(Color(0xFFFFF7ED)),
                contentAlignment = Alignment.Center,
            ) {
                Box(
                    Modifier.size(68.dp).clip(CircleShape).background(Color(0xFFF59E0B)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        Icons.Outlined.Schedule, contentDescription = null,
                        tint = Color.White, modifier = Modifier.size(34.dp),
                    )
                }
            }
            androidx.compose.material3.Text(
                "Pending", modifier = Modifier.padding(top = 16.dp),
                color = Ink, fontSize = 22.sp, fontWeight = FontWeight.SemiBold,
            )
            // Shows the same plus-prefixed amount as the proof page, in the Earn colour.
            androidx.compose.material3.Text(
                "+" + formatPekoCoins(amount),
                modifier = Modifier.padding(top = 4.dp),
                color = Earn, fontSize = 32.sp, fontWeight = FontWeight.SemiBold,
            )
            androidx.compose.material3.Text(
                "কয়েন · যাচাই হলে যোগ হবে", modifier = Modifier.padding(top = 2.dp, bottom = 16.dp),
                color = Muted, fontSize = 13.sp, fontFamily = BanglaFont,
            )
            // One row each for method, transaction id and sender number.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(18.dp))
                    // hairline border: half a pixel at the current density
                    .border(with(LocalDensity.current) { 0.5f.toDp() }, Hairline, RoundedCornerShape(18.dp))
                    .background(Color.White)
                    .padding(horizontal = 16.dp, vertical = 10.dp),
            ) {
                DoneSumRow("মাধ্যম", method, Ink)
                DoneSumRow("ট্রানজেকশন", trxId, Ink)
                DoneSumRow("নম্বর", fromNumber, Ink)
            }
        }
        // A styled Text acts as the return button; tapping it calls onDone.
        androidx.compose.material3.Text(
            "ওয়ালেটে ফিরুন",
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(PexoPrimary)
                .pexoClickable(onClick = onDone)
                .padding(vertical = 14.dp),
            color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold,
            fontFamily = BanglaFont, textAlign = TextAlign.Center,
        )
    }
}

/**
 * Shows a fixed heading, the given message in the theme's error colour, and a retry button wired
 * to onBack.
 */
@Composable
private fun ReceiveError(message: String, onBack: () -> Unit, modifier: Modifier = Modifier) {
    Column(modifier.fillMaxWidth().padding(vertical = 24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        androidx.compose.material3.Text("পাঠানো যায়নি", color = Ink, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        androidx.compose.material3.Text(
            message, modifier = Modifier.padding(top = 4.dp, bottom = 12.dp),
            color = MaterialTheme.colorScheme.error, fontSize = 13.sp, textAlign = TextAlign.Center,
        )
        PrimaryButton("আবার চেষ্টা করুন", onClick = onBack)
    }
}

/**
 * A single emoji drawn as text at 40 sp.
 */
@Composable
private fun HappyCheer() {
    Text("🎉", fontSize = 40.sp)
}

/**
 * A PillButton in the primary colour with white text.
 */
@Composable
private fun PrimaryButton(text: String, onClick: () -> Unit) {
    PillButton(PexoPrimary, Color.White, onClick = onClick) { Text(text) }
}

/**
 * The label takes 42% of the row and the value 58%. The value is right-aligned and limited to one
 * line.
 */
@Composable
private fun DoneSumRow(label: String, value: String, valueColor: Color) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        androidx.compose.material3.Text(
            label,
            color = Muted,
            fontSize = 14.sp,
            fontFamily = BanglaFont,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.weight(0.42f),
        )
        // Long values such as transaction ids are cut to one line instead of wrapping.
        androidx.compose.material3.Text(
            value,
            modifier = Modifier.weight(0.58f),
            color = valueColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.End,
            maxLines = 1,
        )
    }
}

/**
 * A selectable method tile. Selection changes only the border, which becomes thicker and
 * primary-coloured, and taps go to onClick.
 */
@Composable
internal fun MethodPick(
    item: AddMethod,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The same shape is used for the border and the clip so the white background stays inside the
    // stroke.
    val shape = RoundedCornerShape(12.dp)
    // Border width is given in pixels and converted to dp.
    val stroke = with(LocalDensity.current) { (if (selected) 1.5f else 0.5f).toDp() }
    Row(
        modifier  = modifier
            .height(56.dp)
            .border(
                stroke,
                if (selected) PexoPrimary else Hairline,
                shape
            )
            .clip(shape)
            .background(Color.White)
            .pexoClickable(onClick = onClick),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment     = Alignment.CenterVertically
    ) {
        // An item with an icon shows that image; without one, its mark text is drawn inside a
        // filled circle.
        if (item.icon != null) {
            Image(
                painter            = painterResource(item.icon),
                contentDescription = item.label,
                modifier           = Modifier.size(22.dp),
                contentScale       = ContentScale.Fit
            )
        } else {
            // The top padding nudges the short mark text down inside the 22 dp circle.
            Text(
                item.mark,
                Modifier.size(22.dp).clip(CircleShape)
                    .background(item.markBg).padding(top = 3.dp),
                color      = Color.White,
                fontSize   = 12.sp,
                fontWeight = FontWeight.Bold,
                textAlign  = TextAlign.Center
            )
        }
        // BanglaFont applies only when item.bangla is true; otherwise null leaves the default font
        // family.
        Text(
            item.label,
            Modifier.padding(start = 6.dp),
            color      = Ink,
            fontSize   = 15.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = if (item.bangla) BanglaFont else null
        )
    }
}
