/*
 * Lays out the Wallet tab as one scrolling list: a header, a balance card read from the view
 * model, a row of action buttons, and earn rows made from the view model's receive requests. Every
 * button reports through onAction with a second argument of 0, so navigation and coin changes
 * happen in the caller, not here. toEarnRow turns each request into an EarnRow, and EarnRowItem
 * draws it.
 */
package com.evdanex.pexo.ui.wallet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.data.local.ReceiveRequest
import com.evdanex.pexo.data.local.userPostTimeAgo
import com.evdanex.pexo.ui.app.AppAction
import com.evdanex.pexo.ui.app.PexoAppViewModel
import com.evdanex.pexo.ui.app.formatPekoCoins
import com.evdanex.pexo.ui.theme.PexoBackground
import com.evdanex.pexo.ui.theme.PexoCardWhite
import com.evdanex.pexo.ui.theme.PexoPrimary
import com.evdanex.pexo.ui.theme.PexoTextPrimary
import com.evdanex.pexo.ui.theme.PexoTextSecondary

/** The Wallet tab: the balance, the wallet's actions and the receive requests as earn rows. */
@Composable
fun WalletScreen(viewModel: PexoAppViewModel, onAction: (AppAction, Int) -> Unit, modifier: Modifier = Modifier) {
    // Rows are rebuilt from viewModel.receiveRequests on each recomposition. No filtering or
    // sorting is done, so the list keeps the view model's order.
    val rows = viewModel.receiveRequests.map { it.toEarnRow() }
    LazyColumn(modifier.fillMaxSize().background(PexoBackground)) {
        item {
            Row(Modifier.fillMaxWidth().background(PexoCardWhite), verticalAlignment = Alignment.CenterVertically) {
                // Back is sent as an action rather than handled here, and this screen registers no
                // BackHandler of its own.
                IconButton(onClick = { onAction(AppAction.Back, 0) }) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = PexoTextPrimary)
                }
                Text("Wallet", color = PexoTextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            }
        }
        item {
            Column(Modifier.fillMaxWidth().padding(16.dp).clip(RoundedCornerShape(16.dp)).background(PexoPrimary).padding(20.dp)) {
                Text("Peko Coins", color = Color.White, fontSize = 14.sp)
                Text(formatPekoCoins(viewModel.pekoCoins), color = Color.White, fontSize = 32.sp, fontWeight = FontWeight.Bold)
            }
        }
        item {
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
                // Each pair is a label and the action sent on tap. SpaceEvenly spreads all six
                // across one row, so more entries leave each button less width.
                listOf(
                    "Add" to AppAction.WalletAdd, "Receive" to AppAction.WalletReceive, "Withdraw" to AppAction.WalletWithdraw,
                    "History" to AppAction.WalletHistory, "Card" to AppAction.WalletCard, "Convert" to AppAction.WalletConvert,
                ).forEach { (label, action) -> TextButton(onClick = { onAction(action, 0) }) { Text(label, fontSize = 13.sp) } }
            }
        }
        item { Text("Earnings", Modifier.padding(16.dp), color = PexoTextPrimary, fontWeight = FontWeight.Bold) }
        items(rows) { row -> EarnRowItem(row) }
    }
}

/**
 * Every request is shown as an incoming top-up with the same light icon background. The mark is
 * the first character of the method, uppercased, so "bkash" gives "B" and an empty method gives an
 * empty mark.
 */
private fun ReceiveRequest.toEarnRow() = EarnRow(
    title = "$method top-up · $status",
    whenText = userPostTimeAgo(createdAt),
    amount = amount,
    incoming = true,
    iconBg = Color(0xFFE7F3FF),
    mark = method.take(1).uppercase(),
    markBg = PexoPrimary,
)

/**
 * Draws one row: the circular mark, then the title over the time text taking the free width, then
 * the signed amount at the end.
 */
@Composable
private fun EarnRowItem(row: EarnRow) {
    Row(
        Modifier.fillMaxWidth().background(PexoCardWhite).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The mark sits centred in a 36 dp circle filled with markBg.
        Box(Modifier.size(36.dp).clip(CircleShape).background(row.markBg), contentAlignment = Alignment.Center) {
            Text(row.mark, color = Color.White, fontWeight = FontWeight.Bold)
        }
        Column(Modifier.weight(1f).padding(start = 12.dp)) {
            Text(row.title, color = PexoTextPrimary, fontSize = 14.sp)
            Text(row.whenText, color = PexoTextSecondary, fontSize = 12.sp)
        }
        // The sign and colour both follow incoming: green with "+", red with "-".
        Text((if (row.incoming) "+" else "-") + formatPekoCoins(row.amount), color = if (row.incoming) Color(0xFF16A34A) else Color(0xFFDC2626))
    }
}
