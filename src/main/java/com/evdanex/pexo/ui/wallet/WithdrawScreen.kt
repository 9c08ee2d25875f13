/*
 * Runs a withdraw flow with two states held in remember. The first is a form with method chips and
 * a digits-only amount field; once receipt is set, a receipt list replaces the form. The Withdraw
 * button checks the amount, then asks viewModel.deductCoins to take the coins. Only a true result
 * fills the receipt, while failures set error text shown under the field. The balance line reads
 * viewModel.pekoCoins, so it follows the view model after a withdrawal.
 */
package com.evdanex.pexo.ui.wallet

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.R
import com.evdanex.pexo.ui.app.PexoAppViewModel
import com.evdanex.pexo.ui.app.formatPekoCoins
import com.evdanex.pexo.ui.theme.PexoBackground
import com.evdanex.pexo.ui.theme.PexoCardWhite
import com.evdanex.pexo.ui.theme.PexoTextPrimary
import com.evdanex.pexo.ui.theme.PexoTextSecondary

/**
 * These are the fixed choices for the chips, and the first entry is the default selection.
 */
private val withdrawMethods = listOf(
    PayMethod("bkash", "bKash", R.drawable.ic_bkash),
    PayMethod("nagad", "Nagad", R.drawable.ic_nagad),
    PayMethod("pexopay", "PexoPay", R.drawable.ic_pexopay),
)

/** Withdraw: a method and an amount; the coins leave the wallet and a receipt shows. */
@Composable
fun WithdrawScreen(viewModel: PexoAppViewModel, onBack: () -> Unit, modifier: Modifier = Modifier) {
    BackHandler(onBack = onBack)
    var method by remember { mutableStateOf(withdrawMethods.first()) }
    var amount by remember { mutableStateOf("") }
    var error by remember { mutableStateOf("") }
    // Null means the form is showing, and a list means the withdrawal went through. Nothing here
    // sets it back to null, so the form returns only when the screen leaves composition.
    var receipt by remember { mutableStateOf<List<ReceiptRow>?>(null) }
    Column(modifier.fillMaxSize().background(PexoBackground)) {
        Row(Modifier.fillMaxWidth().background(PexoCardWhite), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = PexoTextPrimary)
            }
            Text("Withdraw", color = PexoTextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
        Column(Modifier.padding(16.dp)) {
            Text("Balance: ${formatPekoCoins(viewModel.pekoCoins)} Peko Coins", color = PexoTextSecondary)
            receipt?.let { rows ->
                rows.forEach { row ->
                    Row(Modifier.padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                        Icon(row.icon, null, Modifier.size(18.dp), tint = row.tint)
                        Text("${row.label}: ${row.value}", Modifier.padding(start = 8.dp), color = PexoTextPrimary)
                    }
                }
                // Returning from the Column lambda skips the chips, field and button, so the
                // receipt view offers no way to submit again.
                return@Column
            }
            Row(Modifier.padding(vertical = 12.dp)) {
                withdrawMethods.forEach { m ->
                    FilterChip(
                        selected = method == m,
                        onClick = { method = m },
                        label = { Text(m.label) },
                        leadingIcon = m.icon?.let { { Icon(painterResource(it), null, Modifier.size(18.dp), tint = Color.Unspecified) } },
                        modifier = Modifier.padding(end = 8.dp),
                    )
                }
            }
            OutlinedTextField(
                value = amount,
                onValueChange = { amount = it.filter(Char::isDigit) },
                label = { Text("Amount") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            if (error.isNotEmpty()) Text(error, color = Color.Red, fontSize = 12.sp)
            Button(
                onClick = {
                    val coins = amount.toIntOrNull() ?: 0
                    error = when {
                        coins <= 0 -> "Enter an amount"
                        // deductCoins is called only for a positive amount. A false result leaves
                        // the form in place with the shortage message and no receipt.
                        !viewModel.deductCoins(coins) -> "Not enough Peko Coins"
                        else -> {
                            // Setting the receipt switches the screen to the receipt view. The
                            // branch then yields an empty string, which clears any earlier error
                            // message.
                            receipt = listOf(
                                ReceiptRow("Amount", formatPekoCoins(coins), Color(0xFF16A34A), Icons.Filled.Payments),
                                ReceiptRow("Method", method.label, PexoTextPrimary, Icons.Filled.Payments),
                                ReceiptRow("Status", "Withdraw request submitted", Color(0xFF16A34A), Icons.Filled.CheckCircle),
                            )
                            ""
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
            ) { Text("Withdraw") }
        }
    }
}
