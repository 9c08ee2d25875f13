/*
 * Draws the lottery section and switches between its main page and its subpages. The caller holds
 * the current subpage: LotteryScreen shows the page it is given and asks for another through
 * onOpenPage. On the main page, taps on history, live draw, buy and earn all leave through
 * onAction, with the pick's coin price as the number for a buy and 0 for the others.
 */
package com.evdanex.pexo.ui.lottery

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.ui.app.AppAction
import com.evdanex.pexo.ui.app.formatPekoCoins
import com.evdanex.pexo.ui.components.PexoHeaderIconButton
import com.evdanex.pexo.ui.components.pexoClickable
import com.evdanex.pexo.ui.theme.PekoCoinsLabel

/**
 * The fixed prizes on the main page, drawn in this order; their ticket counts are fixed text, not
 * live figures.
 */
private val lotteryPicks = listOf(
    LotteryPick("10 Tk", 10, "Yamaha FZS V3", "🏍️", "Bike Lottery", "1,245 tickets sold", Color(0xFFECFDF5), LotteryColors.SuccessGreen, LotteryColors.BikeGradient),
    LotteryPick("20 Tk", 20, "Smart LED TV 32\"", "📺", "TV Lottery", "986 tickets sold", Color(0xFFFFF7ED), Color(0xFFF97316), LotteryColors.TvGradient),
    LotteryPick("30 Tk", 30, "Samsung Galaxy A14", "📱", "Mobile Lottery", "1,532 tickets sold", Color(0xFFEFF6FF), LotteryColors.PrimaryBlue, LotteryColors.MobileGradient),
)

/** The lottery: the main page (balance, live draw, quick actions, picks) or one of its subpages. */
@Composable
fun LotteryScreen(
    page: LotterySubPage,
    coins: Int,
    onOpenPage: (LotterySubPage) -> Unit,
    onBack: () -> Unit,
    onAction: (AppAction, Int) -> Unit,
) {
    // Each subpage's back goes to Main through onOpenPage; onBack is used only by the main page's
    // header.
    val toMain = { onOpenPage(LotterySubPage.Main) }
    when (page) {
        LotterySubPage.MyTickets -> MyTicketsScreen(onBack = toMain)
        LotterySubPage.Winners -> WinnersScreen(onBack = toMain)
        LotterySubPage.HowToPlay -> HowToPlayScreen(onBack = toMain)
        LotterySubPage.Main -> LotteryMainPage(coins, onOpenPage, onBack, onAction)
    }
}

/**
 * Draws the main lottery page as one LazyColumn: a header, the balance card, three quick actions,
 * a row for each pick and the earn banner.
 */
@Composable
private fun LotteryMainPage(coins: Int, onOpenPage: (LotterySubPage) -> Unit, onBack: () -> Unit, onAction: (AppAction, Int) -> Unit) {
    // Quick actions open subpages directly and do not go through onAction.
    val quickActions = listOf(
        QuickActionItem("My Tickets", android.R.drawable.ic_menu_agenda) { onOpenPage(LotterySubPage.MyTickets) },
        QuickActionItem("Winners", android.R.drawable.btn_star_big_off) { onOpenPage(LotterySubPage.Winners) },
        QuickActionItem("How to Play", android.R.drawable.ic_menu_help) { onOpenPage(LotterySubPage.HowToPlay) },
    )
    // Tints are paired with quickActions by position through zip, so both lists must keep the same
    // order; zip drops any extra items when one list is longer.
    val quickTints = listOf(LotteryColors.TicketIcon, LotteryColors.WinnersIcon, LotteryColors.HelpIcon)
    LazyColumn(
        Modifier.fillMaxSize().background(LotteryColors.ScreenBg),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                PexoHeaderIconButton(contentDescription = "Back", onClick = onBack, icon = Icons.AutoMirrored.Filled.ArrowBack)
                Text("Lottery", Modifier.weight(1f).padding(start = 8.dp), color = LotteryColors.TextDark, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                PexoHeaderIconButton(contentDescription = "Lottery history", onClick = { onAction(AppAction.LotteryHistory, 0) }, icon = Icons.Filled.History)
            }
        }
        item {
            Column(Modifier.fillMaxWidth().lotteryPremiumGlow().background(Brush.linearGradient(LotteryColors.HeroGradient)).padding(16.dp)) {
                // The coin balance passed in, formatted by formatPekoCoins and followed by the
                // coin label.
                Text("${formatPekoCoins(coins)} $PekoCoinsLabel", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                Text("Live draw today at 08:30 PM", color = Color.White, fontSize = 14.sp)
                // Watch Live sends LotteryLive with 0.
                Button(
                    onClick = { onAction(AppAction.LotteryLive, 0) },
                    modifier = Modifier.padding(top = 8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = LotteryColors.WatchLiveYellow, contentColor = LotteryColors.TextDark),
                ) { Text("Watch Live") }
            }
        }
        item {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                quickActions.zip(quickTints).forEach { (item, tint) ->
                    Column(Modifier.pexoClickable(onClick = item.onClick).padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(painterResource(item.iconRes), null, Modifier.size(28.dp), tint = tint)
                        Text(item.label, color = LotteryColors.TextDark, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
        // No key is given, so rows are tracked by position, which matches the fixed list.
        items(lotteryPicks) { pick ->
            Row(
                Modifier.fillMaxWidth().lotteryCardShadow().clip(RoundedCornerShape(LotteryRadius.Card)).background(pick.cardTint).padding(14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(pick.emoji, fontSize = 32.sp)
                Column(Modifier.weight(1f).padding(horizontal = 10.dp)) {
                    Text(
                        pick.tierLabel,
                        Modifier.clip(RoundedCornerShape(8.dp)).background(pick.badgeColor).padding(horizontal = 6.dp, vertical = 2.dp),
                        color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold,
                    )
                    Text(pick.prizeName, color = LotteryColors.TextDark, fontWeight = FontWeight.Bold)
                    // Joins the pick's subtitle with its coin price and the coin label.
                    Text("${pick.subtitle} · ${pick.coinPrice} $PekoCoinsLabel", color = LotteryColors.TextDark, fontSize = 12.sp)
                    Text(pick.tickets, color = LotteryColors.MutedText, fontSize = 12.sp)
                }
                // Buy sends LotteryPlay with the pick's coinPrice, the only tap on this page that
                // passes a number other than 0.
                Text(
                    "Buy",
                    Modifier.clip(RoundedCornerShape(LotteryRadius.Button)).background(Brush.horizontalGradient(pick.buttonGradient))
                        .pexoClickable { onAction(AppAction.LotteryPlay, pick.coinPrice) }.padding(horizontal = 14.dp, vertical = 8.dp),
                    color = Color.White, fontWeight = FontWeight.Bold,
                )
            }
        }
        // The earn banner sends LotteryEarn with 0.
        item {
            Text(
                "Earn more $PekoCoinsLabel",
                Modifier.fillMaxWidth().clip(RoundedCornerShape(LotteryRadius.Card)).background(LotteryColors.PromoBg)
                    .border(1.dp, LotteryColors.PromoBorder, RoundedCornerShape(LotteryRadius.Card))
                    .pexoClickable { onAction(AppAction.LotteryEarn, 0) }.padding(16.dp),
                color = LotteryColors.PrimaryPurple, fontWeight = FontWeight.Bold,
            )
        }
    }
}
