package com.evdanex.pexo.ui.wallet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.navigation.NavHostController

// Wallet receive screen. Its state (amount, method, step, navigation flags, transaction and
// sender details, screenshot URI, error and copied status) is held in remembered delegates, and
// the travel step moves the screen to its next destination.
@Composable
fun ReceiveScreen(
    nav: NavHostController? = null,
    initialAmount: String? = null
) {
    val c = ctx()

    // In mock mode a separate receive UI is shown and the function returns before any of the state
    // below is remembered.
    if (AppConfig.USE_MOCK) {
        MockWalletUi.Receive(
            nav = nav,
            c = c,
            initialAmount = initialAmount
        )
        return
    }

    // ---------------- Amount & method ----------------
    var amountText by remember { mutableStateOf(normalizeAmountText(initialAmount)) }
    var method by remember { mutableStateOf("cash_left") }

    // ---------------- UI state ----------------
    var step by remember { mutableStateOf("setup") }
    var goForward by remember { mutableStateOf(true) }
    // While true, a move to bridgeNext is pending; travel sets it with the direction.
    var bridge by remember { mutableStateOf(false) }
    var bridgeNext by remember { mutableStateOf("") }

    var trxId by remember { mutableStateOf("") }
    var fromNumber by remember { mutableStateOf("") }
    var shotUriText by remember { mutableStateOf("") }
    var error by remember { mutableStateOf("") }
    var copied by remember { mutableStateOf(false) }

    // Starts a transition to the next step unless one is already running.
    fun travel(next: String, forward: Boolean = true) {
        // A transition already in progress wins, so a second call cannot overwrite bridgeNext or
        // the direction before the pending step is reached.
        if (bridge) return
        goForward = forward
        bridgeNext = next
        bridge = true
    }
}
