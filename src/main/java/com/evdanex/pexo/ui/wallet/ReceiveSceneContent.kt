/*
 * Renders the receive flow's scenes from one object whose constructor holds the shared
 * MutableState values, an image-picking launcher, a submit callback and the clipboard. invoke
 * picks a scene from a string. The form scene sets the amount, payment method and copyable
 * receiving number. The proof scene collects a screenshot, a transaction id and a sender number.
 * Every scene change goes through travel with the same bridge, goForward and bridgeNext states
 * plus a target name and a flag. The error state is shared too: the form and proof scenes both
 * write it, and both show its current value.
 */
package com.evdanex.pexo.ui.wallet

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.R
import com.evdanex.pexo.ui.app.formatPekoCoins
import com.evdanex.pexo.ui.components.pexoClickable
import com.evdanex.pexo.ui.theme.PexoPrimary

/**
 * The content of the receive flow's three scenes — form, proof and done —
 * picked by scene name.
 */
class ReceiveSceneContent(
    private val amount: Int,
    private val goForward: MutableState<Boolean>,
    private val method: MutableState<String>,
    private val trxId: MutableState<String>,
    private val fromNumber: MutableState<String>,
    private val bridge: MutableState<Boolean>,
    private val bridgeNext: MutableState<String>,
    private val pickShot: ManagedActivityResultLauncher<String, Uri?>,
    private val shotUriText: MutableState<String>,
    private val error: MutableState<String>,
    private val onSubmit: (amount: Int, method: String, trx: String, from: String, shot: Uri) -> Unit,
    private val amountText: MutableState<String>,
    private val coins: Int,
    private val receiveNumber: String,
    private val clipboard: ClipboardManager,
    private val copied: MutableState<Boolean>
) {
    /**
     * Recomposes whenever any MutableState read below changes. Each callback is wrapped in
     * remember keyed on the state objects rather than their values, so it keeps the same lambda
     * across recompositions and reads fresh values only when it is invoked.
     */
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, scene: String) {
        // Only "done" and "proof" are matched by name; any other string, including an empty or
        // misspelled one, falls through to the form scene.
        when (scene) {
            "done" -> {
                // Leaving from the done scene passes "leave" with true, while the form's back
                // button passes "leave" with false.
                val done = androidx.compose.runtime.remember(goForward) {
                    { travel(bridge, goForward, bridgeNext, "leave", true) }
                }
                // Shows the values as they stand now, which are the ones submitted from the proof
                // scene, since the same state objects are shared.
                ReceiveDone(amount, method.value, trxId.value, fromNumber.value, done, Modifier.fillMaxSize())
            }
            "proof" -> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                    // Stores the text unfiltered; trimming and the length check happen only at
                    // submit time.
                    val onTrxId = androidx.compose.runtime.remember(trxId) {
                        { v: String -> trxId.value = v }
                    }
                    // Keeps digits only and at most 11 of them, so the submit check on exactly 11
                    // can only fail on a number that is too short. Example: "017-1234 56789" has
                    // 12 digits and becomes "01712345678".
                    val onFromNumber = androidx.compose.runtime.remember(fromNumber) {
                        { v: String ->
                            fromNumber.value = v.filter { c -> c.isDigit() }.take(11)
                        }
                    }
                    val onPick = androidx.compose.runtime.remember(pickShot) {
                        { pickShot.launch("image/*") }
                    }
                    // Going back to the form passes false, matching the form's own back button,
                    // while forward moves pass true.
                    val onBackToForm = androidx.compose.runtime.remember(goForward) {
                        { travel(bridge, goForward, bridgeNext, "form", false) }
                    }
                    // Values are read from state when the button is pressed, so the check sees
                    // the latest typed text. Checks run in a fixed order and only the first
                    // failure is shown: screenshot, then a transaction id of at least 4 characters
                    // after trimming, then a sender number of exactly 11 characters.
                    val onSubmitClick = androidx.compose.runtime.remember(
                        shotUriText, error, trxId, fromNumber, onSubmit, amount, method, goForward
                    ) {
                        {
                            // An empty string means no screenshot has been picked; otherwise it is
                            // later turned back into a Uri with Uri.parse.
                            val sv = shotUriText.value
                            val trxVal = trxId.value
                            val fromVal = fromNumber.value
                            val errMsg = when {
                                sv.isEmpty() -> "স্ক্রিনশট দিন"
                                // Only the trimmed length counts, so "  AB12 " passes with length
                                // 4, while "AB1" or four spaces show the transaction-id message.
                                trxVal.trim().length < 4 -> "ট্রানজেকশন আইডি দিন"
                                // fromNumber is the raw state value, already reduced to digits by
                                // onFromNumber.
                                fromVal.length != 11 -> "যে নম্বর থেকে টাকা দিয়েছেন সেটা দিন"
                                else -> ""
                            }
                            // Written before the success branch, so a valid submit also clears any
                            // message left from an earlier attempt.
                            error.value = errMsg
                            if (errMsg.isEmpty()) {
                                // Passes the trimmed id and a Uri parsed from the stored text, and
                                // calls onSubmit before travel, so the callback runs before the
                                // scene moves to "done".
                                onSubmit(amount, method.value, trxVal.trim(), fromNumber.value, Uri.parse(sv))
                                travel(bridge, goForward, bridgeNext, "done", true)
                            }
                        }
                    }
                    // The proof UI gets plain values plus callbacks; every change flows back
                    // through the remembered lambdas into the shared states.
                    ReceiveProof(
                        amount,
                        method.value,
                        trxId.value,
                        fromNumber.value,
                        shotUriText.value,
                        error.value,
                        onTrxId,
                        onFromNumber,
                        onPick,
                        onBackToForm,
                        onSubmitClick,
                        Modifier.fillMaxSize()
                    )
                }
            }
            else -> {
                // The header row and the Next button sit outside the weighted, scrolling middle
                // column, so they stay fixed while the form content scrolls.
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 12.dp)
                    ) {
                        // The shadow comes before clip so it is drawn outside the circle. The
                        // border width is half a pixel converted to dp, so it stays one physical
                        // half-pixel on any density.
                        Box(
                            Modifier
                                .align(Alignment.CenterStart)
                                .size(36.dp)
                                .shadow(3.dp, CircleShape, ambientColor = Color.Black.copy(alpha = 0.08f), spotColor = Color.Black.copy(alpha = 0.08f))
                                .border(with(LocalDensity.current) { 0.5f.toDp() }, Hairline, CircleShape)
                                .clip(CircleShape)
                                .background(Color.White)
                                .pexoClickable(onClick = androidx.compose.runtime.remember(goForward) {
                                    { travel(bridge, goForward, bridgeNext, "leave", false) }
                                }),
                            contentAlignment = Alignment.Center
                        ) {
                            // The auto-mirrored arrow flips in right-to-left layouts.
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", Modifier.size(18.dp), tint = Ink)
                        }
                        // Aligned to the box center, so the title stays centered regardless of the
                        // back button at the start.
                        Text(
                            "Receive",
                            Modifier.align(Alignment.Center),
                            color = Ink,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                    // weight(1f) gives this column all height left between the header and the Next
                    // button; verticalScroll then scrolls its content within that height.
                    Column(
                        Modifier
                            .weight(1f)
                            .verticalScroll(rememberScrollState())
                            .padding(horizontal = 16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Summary card of the amount being added and the current balance.
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(18.dp))
                                .border(with(LocalDensity.current) { 0.5f.toDp() }, Hairline, RoundedCornerShape(18.dp))
                                .background(Color.White)
                                .padding(horizontal = 16.dp, vertical = 16.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                "যোগ করুন",
                                color = Muted,
                                fontSize = 13.sp,
                                fontFamily = BanglaFont
                            )
                            // Any amount of zero or less shows "+0" instead of a formatted value.
                            val amountLabel = if (amount > 0) "+" + formatPekoCoins(amount) else "+0"
                            Text(
                                amountLabel,
                                Modifier.padding(top = 4.dp),
                                color = Earn,
                                fontSize = 32.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                            // Uses the balance passed into the constructor, so it shows the coins
                            // before this receive.
                            val after = "এখন " + formatPekoCoins(coins) + " কয়েন"
                            Text(
                                after,
                                Modifier.padding(top = 2.dp),
                                color = Muted,
                                fontSize = 12.sp,
                                fontFamily = BanglaFont
                            )
                        }
                        // Header for the quick-amount chips.
                        Text(
                            "দ্রুত পরিমাণ",
                            Modifier.padding(start = 0.dp, top = 14.dp, bottom = 6.dp),
                            color = Ink,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = BanglaFont
                        )
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Each of the five chips gets weight(1f), so they share the row width
                            // equally.
                            for (q in listOf(100, 500, 1000, 2000, 5000)) {
                                // The highlight compares against the constructor's amount, so
                                // tapping a chip changes it only once this object is built again
                                // with the new amount.
                                val isSel = amount == q
                                val borderCol = if (isSel) PexoPrimary else Hairline
                                val fillCol = if (isSel) Color(0xFFE8F1FF) else Color.White
                                // A tap writes the chip value as text into amountText, the same
                                // state the amount field edits, e.g. 500 becomes "500".
                                Text(
                                    formatPekoCoins(q),
                                    Modifier
                                        .weight(1f)
                                        .border(with(LocalDensity.current) { 0.5f.toDp() }, borderCol, RoundedCornerShape(20.dp))
                                        .clip(RoundedCornerShape(20.dp))
                                        .background(fillCol)
                                        .pexoClickable { amountText.value = q.toString() }
                                        .padding(vertical = 8.dp),
                                    color = Ink,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                        Text(
                            "পরিমাণ",
                            Modifier.padding(start = 0.dp, top = 14.dp, bottom = 6.dp),
                            color = Ink,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = BanglaFont
                        )
                        // Read during composition, so the field recomposes whenever a chip or
                        // typing changes amountText.
                        val amtTxt = amountText.value
                        // Input keeps digits only, capped at seven characters: "12,500" becomes
                        // "12500", and the largest possible entry is 9999999.
                        ReceiveField(
                            amtTxt,
                            { v -> amountText.value = v.filter { c -> c.isDigit() }.take(7) },
                            "কমপক্ষে 50 কয়েন"
                        )
                        Text(
                            "মাধ্যম",
                            Modifier.padding(bottom = 6.dp),
                            color = Ink,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = BanglaFont
                        )
                        // Three rows of two, two and one options. Each option's first argument is
                        // the id that is stored in method and later passed to onSubmit.
                        val methodRows: List<List<AddMethod>> = listOf(
                            listOf(
                                AddMethod("bKash", "bKash", R.drawable.ic_bkash),
                                AddMethod("নগদ", "নগদ", R.drawable.ic_nagad, true)
                            ),
                            listOf(
                                AddMethod("রকেট", "রকেট", mark = "R", markBg = Color(0xFF8E24AA), bangla = true),
                                AddMethod("উপায়", "উপায়", mark = "U", markBg = Color(0xFFE65100), bangla = true)
                            ),
                            listOf(AddMethod("Peko Pay", "Peko Pay", R.drawable.ic_pexopay))
                        )
                        // Builds one Row per sublist, with 8dp between rows.
                        for (methodRow in methodRows) {
                            Row(
                                Modifier.padding(bottom = 8.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                for (option in methodRow) {
                                    // Exactly one option is marked selected when method.value
                                    // equals its id; if it matches none, all options show
                                    // unselected.
                                    val selected: Boolean = method.value == option.id
                                    // Tapping an option stores its id; the selection highlight
                                    // then updates on the next recomposition.
                                    MethodPick(option, selected, Modifier.weight(1f), { method.value = option.id })
                                }
                                // A row with a single option gets an empty weighted spacer so that
                                // option takes half the width, like the options in the two-item
                                // rows.
                                if (methodRow.size == 1) Spacer(Modifier.weight(1f))
                            }
                        }
                        Text(
                            "মোবাইল নম্বর",
                            Modifier.padding(top = 6.dp, bottom = 6.dp),
                            color = Ink,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = BanglaFont
                        )
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .padding(bottom = 14.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // Read-only display of the receiving number, with the same height as
                            // the copy button beside it.
                            Box(
                                Modifier
                                    .weight(1f)
                                    .height(56.dp)
                                    .border(with(LocalDensity.current) { 0.5f.toDp() }, Hairline, RoundedCornerShape(12.dp))
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(Color.White)
                                    .padding(horizontal = 12.dp),
                                contentAlignment = Alignment.CenterStart
                            ) {
                                // A blank number, including one of spaces only, shows a
                                // placeholder in the muted color instead.
                                val display: String = if (receiveNumber.isBlank()) "নম্বর সেট হয়নি" else receiveNumber
                                val dispColor = if (receiveNumber.isBlank()) Muted else Ink
                                Text(display, color = dispColor, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                            }
                            // The border color follows copied, so it switches to the earn color
                            // after a successful copy.
                            Box(
                                Modifier
                                    .height(56.dp)
                                    .border(with(LocalDensity.current) { 0.5f.toDp() }, if (copied.value) Earn else PexoPrimary, RoundedCornerShape(12.dp))
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(Color.White)
                                    .pexoClickable(onClick = androidx.compose.runtime.remember(receiveNumber, clipboard) {
                                        {
                                            // An empty number skips both the clipboard write and
                                            // the copied flag. Nothing in this class sets copied
                                            // back to false.
                                            if (receiveNumber.isNotEmpty()) {
                                                clipboard.setText(AnnotatedString(receiveNumber))
                                                copied.value = true
                                            }
                                        }
                                    })
                                    .padding(start = 12.dp, end = 12.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // The label and its color both follow copied.
                                val copyCol = if (copied.value) Earn else PexoPrimary
                                val copyTxt = if (copied.value) "কপি হয়েছে" else "Copy"
                                Text(
                                    copyTxt,
                                    color = copyCol,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                            }
                        }
                        // Summary of what is added and the balance once verified, both based on
                        // the constructor's amount and coins.
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(14.dp))
                                .border(with(LocalDensity.current) { 0.5f.toDp() }, Hairline, RoundedCornerShape(14.dp))
                                .background(Color.White)
                                .padding(horizontal = 14.dp, vertical = 8.dp)
                        ) {
                            // Shows a dash when amount is zero or less.
                            SumRow("যোগ হবে", if (amount > 0) "+" + formatPekoCoins(amount) else "—", Earn)
                            // Example: coins 1200 and amount 500 display formatPekoCoins(1700);
                            // with amount 0 a dash is shown instead.
                            val totalAfter: String = if (amount > 0) formatPekoCoins(coins + amount) else "—"
                            SumRow("যাচাই হলে", totalAfter, Ink)
                        }
                        Text(
                            "সর্বনিম্ন 50 কয়েন। পরের পেজে স্ক্রিনশট, ট্রানজেকশন আইডি ও নম্বর দিন।",
                            Modifier.padding(top = 10.dp),
                            color = Muted,
                            fontSize = 12.sp,
                            fontFamily = BanglaFont
                        )
                        // Shows whatever the error state holds, including a message left by the
                        // proof scene's submit check after going back.
                        val err = error.value
                        if (err.isNotEmpty()) {
                            Text(
                                err,
                                Modifier.padding(top = 8.dp),
                                color = Color(0xFFDC2626),
                                fontSize = 13.sp,
                                fontFamily = BanglaFont
                            )
                        }
                        // Bottom space so the last item is not flush against the fixed Next button
                        // when scrolled to the end.
                        Spacer(Modifier.height(12.dp))
                    }
                    // The outer padding comes before clip, background and click handling, so it
                    // acts as a margin outside the clickable area; the padding after the click
                    // handler only enlarges the blue button's inside.
                    Text(
                        "পরবর্তী",
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 12.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .background(PexoPrimary)
                            .pexoClickable(onClick = androidx.compose.runtime.remember(error, amount, goForward) {
                                {
                                    // Only the minimum is checked here: 49 sets the error and
                                    // stops, while 50 clears it. The proof fields are validated
                                    // later on the proof scene.
                                    error.value = if (amount < 50) "কমপক্ষে 50 কয়েন লাগবে" else ""
                                    // Reads back the value just written, so the move happens only
                                    // when the amount passed the check.
                                    if (error.value.isEmpty()) {
                                        travel(bridge, goForward, bridgeNext, "proof", true)
                                    }
                                }
                            })
                            .padding(vertical = 14.dp),
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = BanglaFont,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
