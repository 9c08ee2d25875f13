/*
 * Builds history rows from receive requests and shows them under a header with one filter chip per
 * HistoryKind. The rows are rebuilt from requests on every recomposition, so the selected chip is
 * the only state the screen holds. Back and the arrow button both call onBack.
 */
package com.evdanex.pexo.ui.wallet

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.data.local.ReceiveRequest
import com.evdanex.pexo.data.local.userPostTimeAgo
import com.evdanex.pexo.ui.app.formatPekoCoins
import com.evdanex.pexo.ui.theme.PexoBackground
import com.evdanex.pexo.ui.theme.PexoCardWhite
import com.evdanex.pexo.ui.theme.PexoTextPrimary
import com.evdanex.pexo.ui.theme.PexoTextSecondary

/** Transaction history: the receive requests as history rows, filtered by HistoryKind. */
@Composable
fun HistoryScreen(requests: List<ReceiveRequest>, onBack: () -> Unit, modifier: Modifier = Modifier) {
    BackHandler(onBack = onBack)
    // The selected filter is plain remember state, so it starts at All each time the screen enters
    // composition.
    var kind by remember { mutableStateOf(HistoryKind.All) }
    val rows = requests.map {
        // Every request becomes an incoming row whose title joins method and status, so method X
        // with status Y gives "X · Y"; the time text comes from createdAt.
        HistoryItem(
            title = "${it.method} · ${it.status}",
            whenText = userPostTimeAgo(it.createdAt),
            amount = it.amount,
            incoming = true,
            mark = HistoryMark.entries.firstOrNull { mark -> mark.name.equals(it.method, ignoreCase = true) } ?: HistoryMark.Receive,
        )
    }.filter { kind == HistoryKind.All || it.incoming == (kind == HistoryKind.In) }
    LazyColumn(modifier.fillMaxSize().background(PexoBackground)) {
        item {
            Row(Modifier.fillMaxWidth().background(PexoCardWhite), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = PexoTextPrimary)
                }
                Text("Transaction history", color = PexoTextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            }
            Row(Modifier.padding(horizontal = 12.dp)) {
                HistoryKind.entries.forEach { k ->
                    FilterChip(selected = kind == k, onClick = { kind = k }, label = { Text(k.name) }, modifier = Modifier.padding(end = 8.dp))
                }
            }
        }
        // The empty message checks the filtered list, so it also shows when requests exist but the
        // chosen filter hides them all.
        if (rows.isEmpty()) item { Text("No transactions yet", Modifier.padding(16.dp), color = PexoTextSecondary) }
        items(rows) { row ->
            Row(Modifier.fillMaxWidth().background(PexoCardWhite).padding(16.dp, 10.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(row.title, color = PexoTextPrimary, fontSize = 14.sp)
                    Text("${row.mark.name} · ${row.whenText}", color = PexoTextSecondary, fontSize = 12.sp)
                }
                // The sign comes from the incoming flag and is placed before the formatted amount.
                Text((if (row.incoming) "+" else "-") + formatPekoCoins(row.amount), color = PexoTextPrimary)
            }
        }
    }
}
