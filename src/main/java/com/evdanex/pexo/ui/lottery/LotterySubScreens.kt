/*
 * Three lottery sub-pages, My Tickets, Winners and How to Play, are each built from a fixed list
 * made inside the composable. Each list goes to a shared private scaffold that draws a header row
 * (back chip, icon, title) above a LazyColumn. The scaffold runs the caller's LazyListScope
 * lambda, which adds one private card per entry. Nothing here holds state: back navigation is
 * handed to the caller through onBack, and colours and the card shadow come from LotteryColors and
 * lotteryCardShadow.
 */
package com.evdanex.pexo.ui.lottery

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Help
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ConfirmationNumber
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ── Shared Sub-Page Scaffold ────────────────────────────────────

private val SubHeaderBackBg = Color(0xFFEDE9FE)
/**
 * The chip's clip and its border both use this radius, so the 1dp outline follows the rounded
 * clipped edge instead of a square one.
 */
private val SubHeaderChipRadius = 12.dp
/**
 * All three card kinds share this corner radius, so tickets, winners and steps look the same in
 * the list.
 */
private val SubCardRadius = 18.dp

/**
 * The header row stays fixed and only the list below it scrolls. Callers pass content as a
 * LazyListScope lambda that goes straight to LazyColumn, so they add rows with items() rather than
 * composables. The modifier argument applies only to the outer Column.
 */
@Composable
private fun LotterySubPageScaffold(
    title: String,
    icon: ImageVector,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    content: LazyListScope.() -> Unit
) {
    // fillMaxSize comes before background, so ScreenBg covers the whole screen, including any
    // space the list leaves empty.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(LotteryColors.ScreenBg)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // clip comes before background and clickable. This keeps the tinted fill and the press
            // ripple inside the rounded 34dp chip, and the whole chip works as the back touch
            // target.
            Box(
                modifier = Modifier
                    .size(34.dp)
                    .clip(RoundedCornerShape(SubHeaderChipRadius))
                    .background(SubHeaderBackBg)
                    .border(1.dp, Color(0xFFDDD6FE), RoundedCornerShape(SubHeaderChipRadius))
                    .clickable(onClick = onBack),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                    modifier = Modifier.size(18.dp),
                    tint = LotteryColors.PrimaryPurple
                )
            }
            // The icon has a null contentDescription because it only decorates the title that
            // follows it.
            Icon(
                icon,
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 10.dp)
                    .size(20.dp),
                tint = LotteryColors.PrimaryPurple
            )
            Text(
                text = title,
                modifier = Modifier.padding(start = 6.dp),
                color = LotteryColors.TextDark,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold
            )
        }

        // The Column has already measured the header, so this fillMaxSize gets only the height
        // left below it and scrolling stays inside the list. contentPadding sits inside the scroll
        // area, so the first and last cards start 8dp from the edges but still scroll under them.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
            content = content
        )
    }
}

// ── My Tickets ──────────────────────────────────────────────────

@Composable
fun MyTicketsScreen(onBack: () -> Unit, modifier: Modifier = Modifier) {
    // The list is rebuilt on every recomposition. Each statusColor is paired by hand with its
    // status text: "Active" with PrimaryPurple, "Lost" with MutedText, "Won" with SuccessGreen. A
    // new status needs its colour chosen here too.
    val tickets = listOf(
        TicketItem("20 Tk TV Lottery", "4-2-7-9-6-1", "Active", LotteryColors.PrimaryPurple, "Today, 08:30 PM"),
        TicketItem("10 Tk Bike Lottery", "1-5-3-8-2-4", "Active", LotteryColors.PrimaryPurple, "Tomorrow, 09:00 PM"),
        TicketItem("30 Tk Mobile Lottery", "9-1-6-3-7-5", "Lost", LotteryColors.MutedText, "May 21, 08:30 PM"),
        TicketItem("20 Tk TV Lottery", "2-8-4-1-9-3", "Won", LotteryColors.SuccessGreen, "May 20, 08:30 PM"),
    )

    // items(tickets) emits one TicketCard per entry, keyed by position, because no key lambda is
    // given.
    LotterySubPageScaffold("My Tickets", Icons.Filled.ConfirmationNumber, onBack, modifier) {
        items(tickets) { ticket ->
            TicketCard(ticket = ticket)
        }
    }
}

@Composable
private fun TicketCard(ticket: TicketItem) {
    // lotteryCardShadow is applied before clip, so the shadow is not cut off by the rounded clip.
    // padding comes last, so the 14dp gap sits inside the 1dp border around the text.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .lotteryCardShadow()
            .clip(RoundedCornerShape(SubCardRadius))
            .background(LotteryColors.CardWhite)
            .border(1.dp, LotteryColors.CardBorder, RoundedCornerShape(SubCardRadius))
            .padding(14.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = ticket.drawName,
                color = LotteryColors.TextDark,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            // The chip fills with the status colour at 12% alpha and draws the label at full
            // strength. "Won", for example, shows SuccessGreen text on a faint green pill. The
            // colour is taken from the item, not chosen from the status string.
            Text(
                text = ticket.status,
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(ticket.statusColor.copy(alpha = 0.12f))
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                color = ticket.statusColor,
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
        // The numbers string is shown as given, with a prefix, so "4-2-7-9-6-1" becomes "Numbers:
        // 4-2-7-9-6-1".
        Text(
            text = "Numbers: ${ticket.numbers}",
            modifier = Modifier.padding(top = 8.dp),
            color = LotteryColors.TextDark,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium
        )
        Text(
            text = ticket.date,
            modifier = Modifier.padding(top = 4.dp),
            color = LotteryColors.MutedText,
            fontSize = 11.sp
        )
    }
}

// ── Winners ─────────────────────────────────────────────────────

@Composable
fun WinnersScreen(onBack: () -> Unit, modifier: Modifier = Modifier) {
    // Each drawId already carries its leading "#", and the card prints it without adding one.
    val winners = listOf(
        WinnerItem("Rakib H.", "Smart LED TV 32\"", "4-2-7-9-6-1", "#586214", "Today, 08:30 PM"),
        WinnerItem("Sadia K.", "Yamaha FZS V3", "1-5-3-8-2-4", "#586213", "May 21, 08:30 PM"),
        WinnerItem("Imran M.", "Samsung Galaxy A14", "9-1-6-3-7-5", "#586212", "May 20, 08:30 PM"),
        WinnerItem("Nusrat T.", "Smart LED TV 32\"", "2-8-4-1-9-3", "#586211", "May 19, 08:30 PM"),
    )

    // This uses the same scaffold pattern as My Tickets, with one WinnerCard per entry keyed by
    // position.
    LotterySubPageScaffold("Winners", Icons.Filled.EmojiEvents, onBack, modifier) {
        items(winners) { winner ->
            WinnerCard(winner = winner)
        }
    }
}

@Composable
private fun WinnerCard(winner: WinnerItem) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .lotteryCardShadow()
            .clip(RoundedCornerShape(SubCardRadius))
            .background(LotteryColors.CardWhite)
            .border(1.dp, LotteryColors.CardBorder, RoundedCornerShape(SubCardRadius))
            .padding(14.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The gradient runs from AccentPurple at the top-left to PrimaryPurple at the
            // bottom-right, which is the linearGradient default with no offsets given.
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(
                        Brush.linearGradient(
                            listOf(
                                LotteryColors.AccentPurple,
                                LotteryColors.PrimaryPurple
                            )
                        )
                    ),
                contentAlignment = Alignment.Center
            ) {
                // A yellow trophy sits on the purple gradient circle, so the badge stays readable
                // against both ends of the gradient.
                Icon(
                    Icons.Filled.EmojiEvents,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = LotteryColors.AccentYellow
                )
            }
            Column(modifier = Modifier.padding(start = 10.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = winner.name,
                        color = LotteryColors.TextDark,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The check mark follows the name in the same centred Row, with a 4dp gap, so
                    // a longer name pushes it to the right.
                    Icon(
                        Icons.Filled.CheckCircle,
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 4.dp)
                            .size(14.dp),
                        tint = LotteryColors.SuccessGreen
                    )
                }
                Text(
                    text = winner.prize,
                    modifier = Modifier.padding(top = 2.dp),
                    color = LotteryColors.MutedText,
                    fontSize = 12.sp
                )
            }
        }
        // The divider's 10dp vertical padding spaces the name block from the numbers below it, and
        // no other spacer does this.
        HorizontalDivider(
            modifier = Modifier.padding(vertical = 10.dp),
            color = LotteryColors.CardBorder
        )
        Text(
            text = "Winning: ${winner.numbers}",
            color = LotteryColors.TextDark,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium
        )
        // Two spaces sit on each side of the bullet, so the first entry reads "Draw #586214  •
        // Today, 08:30 PM".
        Text(
            text = "Draw ${winner.drawId}  •  ${winner.date}",
            modifier = Modifier.padding(top = 4.dp),
            color = LotteryColors.MutedText,
            fontSize = 11.sp
        )
    }
}

// ── How to Play ─────────────────────────────────────────────────

@Composable
fun HowToPlayScreen(onBack: () -> Unit, modifier: Modifier = Modifier) {
    // Each step carries its own number, and the card shows that field, not the list position.
    // Reordering entries does not renumber them.
    val steps = listOf(
        HowToPlayStep(1, "Choose a Lottery", "Pick 10, 20, or 30 Peko Coins lottery and select Bike, TV, or Mobile prize."),
        HowToPlayStep(2, "Buy Your Ticket", "Use your Peko Coins balance to purchase tickets before the live draw starts."),
        HowToPlayStep(3, "Watch Live Draw", "Join the live draw at 08:30 PM and see winning numbers revealed in real time."),
        HowToPlayStep(4, "Match & Win", "If your ticket numbers match the winning numbers, you win the prize instantly."),
    )

    // This uses the same scaffold pattern, with one HowToPlayStepCard per step keyed by position.
    LotterySubPageScaffold("How to Play", Icons.AutoMirrored.Filled.Help, onBack, modifier) {
        items(steps) { step ->
            HowToPlayStepCard(step = step)
        }
    }
}

@Composable
private fun HowToPlayStepCard(step: HowToPlayStep) {
    // Alignment.Top keeps the number badge level with the title when the description wraps onto
    // several lines. Centring would move the badge down as the text grows.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .lotteryCardShadow()
            .clip(RoundedCornerShape(SubCardRadius))
            .background(LotteryColors.CardWhite)
            .border(1.dp, LotteryColors.CardBorder, RoundedCornerShape(SubCardRadius))
            .padding(14.dp),
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .background(LotteryColors.PrimaryPurple),
            contentAlignment = Alignment.Center
        ) {
            // The Int is turned into text by string interpolation, so step 1 shows "1" centred in
            // the 32dp circle.
            Text(
                text = "${step.step}",
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Column(modifier = Modifier.padding(start = 12.dp)) {
            Text(
                text = step.title,
                color = LotteryColors.TextDark,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            // A 17sp line height for 12sp text spaces out wrapped description lines. The longer
            // descriptions here run to more than one line on narrow screens.
            Text(
                text = step.description,
                modifier = Modifier.padding(top = 4.dp),
                color = LotteryColors.MutedText,
                fontSize = 12.sp,
                lineHeight = 17.sp
            )
        }
    }
}
