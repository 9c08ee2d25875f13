/*
 * Builds an admin dashboard as one Compose screen: a top bar, a scrolling body and a bottom
 * navigation bar, stacked in a full-size column. The entry composable takes counts and callbacks
 * from its caller and sends each callback to several places, so one callback such as onWallet or
 * onFriends can be reached from a stat card, a tile and a nav item. The private helpers only draw
 * what they are given and pass their callback to pexoClickable. The admin tools are built as a
 * list of Tile values and laid out in rows of three, and the file's colour constants keep text and
 * borders the same across the helpers.
 */
package com.evdanex.pexo.ui.dashboard

import androidx.activity.compose.BackHandler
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.TrendingUp
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.outlined.AccountBalanceWallet
import androidx.compose.material.icons.outlined.ConfirmationNumber
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material.icons.outlined.MonetizationOn
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.TaskAlt
import androidx.compose.material.icons.outlined.VideoLibrary
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.ui.app.formatPekoCoins
import com.evdanex.pexo.ui.components.PexoLogo
import com.evdanex.pexo.ui.components.PexoLogoStyle
import com.evdanex.pexo.ui.components.pexoClickable
import com.evdanex.pexo.ui.theme.PexoPrimary

/**
 * Main text colour, used for the greeting, labels, stat values, tile titles and the bell icon.
 */
private val Ink = Color(0xFF09183F)

/**
 * Secondary colour, used for subtitles, the account chip arrow and the tint of every unselected
 * nav item.
 */
private val Muted = Color(0xFF7186AD)

/**
 * Border colour used only by TileCard.
 */
private val TileLine = Color(0xFFEAF0F8)

/**
 * Admin control centre — greeting, four glance stats, then every admin tool as tiles.
 *
 * Pure presentation: every figure and every navigation target is supplied by the caller.
 */
@Composable
fun DashboardScreen(
    name: String,
    coins: Int,
    friendCount: Int,
    postCount: Int,
    userCount: Int,
    onBack: () -> Unit,
    onWallet: () -> Unit,
    onProfile: () -> Unit,
    onFriends: () -> Unit,
    onReels: () -> Unit,
    onQuiz: () -> Unit,
    onLottery: () -> Unit,
    onNotifications: () -> Unit,
    onSettings: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The handler is registered but disabled, so system back falls through to the default handling.
    androidx.activity.compose.BackHandler(enabled = false, onBack = onBack)

    // ifBlank treats empty and whitespace-only names alike, so both "" and "   " show "Admin". The
    // account chip and WelcomeCard read this same value, so they always show the same name.
    val displayName = name.ifBlank { "Admin" }

    // Only the middle body column has weight(1f). The top bar, divider and nav bar are measured
    // first, and the body gets the height that is left, so the bars stay fixed while only the body
    // scrolls.
    Column(modifier = modifier.fillMaxSize().background(Color.White)) {
        // ── Top bar: wordmark + "Admin Panel" lockup, bell, account chip ───────────────
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the logo lockup all spare width, which pushes the bell and the
            // account chip to the right edge. Tapping the lockup is the only active use of onBack,
            // because the back handler above is disabled.
            Column(modifier = Modifier.weight(1f).pexoClickable(onClick = onBack)) {
                PexoLogo(style = PexoLogoStyle.Header, height = 20.dp)
                // This grey is a literal that differs slightly from Muted, so changing Muted does
                // not change this caption.
                Text(text = "Admin Panel", color = Color(0xFF7286AA), fontSize = 11.sp,
                     modifier = Modifier.padding(top = 1.dp))
            }
            // The bell is the only top-bar icon with a content description. Its 22dp size is also
            // its whole tap area.
            Icon(
                imageVector = Icons.Outlined.Notifications,
                contentDescription = "Notifications",
                tint = Ink,
                modifier = Modifier.size(22.dp).pexoClickable(onClick = onNotifications),
            )
            // The avatar, name and arrow form one tap target, and it opens settings, not the
            // profile.
            Row(
                modifier = Modifier.padding(start = 8.dp).pexoClickable(onClick = onSettings),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier.size(32.dp).clip(CircleShape).background(Color(0xFFE6F1FF)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Default.Person, null, modifier = Modifier.size(18.dp), tint = PexoPrimary)
                }
                // widthIn(max = 88.dp) caps the name column. A long name is cut with an ellipsis
                // on one line instead of pushing the bell and logo.
                Column(modifier = Modifier.padding(start = 6.dp).widthIn(max = 88.dp)) {
                    Text(text = displayName, color = Ink, fontSize = 12.sp,
                         fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    Text(text = "Your account", color = Muted, fontSize = 10.sp, maxLines = 1)
                }
                Icon(
                    imageVector = Icons.Default.KeyboardArrowDown,
                    contentDescription = null,
                    tint = Muted,
                    modifier = Modifier.padding(start = 2.dp).size(16.dp),
                )
            }
        }

        // ── Scrollable body ─────────────────────────────────────────────────────────────
        Column(modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
            // The enclosing column applies verticalScroll before padding, so the 16dp side inset
            // is part of the scrolled content. The scroll position comes from rememberScrollState
            // and is the only state this screen keeps.
            WelcomeCard(name = displayName)

            Spacer(Modifier.height(14.dp))

            // Both cards use weight(1f) with a 10dp gap. On a 360dp-wide screen the body is 360 −
            // 32 = 328dp wide, so each card is (328 − 10) / 2 = 159dp.
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // "%,d" adds digit grouping for the default locale, so 12345 becomes "12,345" in
                // an English locale. Long values are cut by StatCard's single-line ellipsis.
                StatCard(
                    label = "Total Users", value = "%,d".format(userCount), icon = Icons.Outlined.Groups,
                    tint = Color(0xFF1978FA), fill = Color(0xFFF2F7FF), line = Color(0xFFE4EFFF),
                    modifier = Modifier.weight(1f), onClick = onFriends,
                )
                // Tapping the posts count calls onProfile, the same target as the Posts nav item
                // and the activity strip.
                StatCard(
                    label = "Total Posts", value = "%,d".format(postCount), icon = Icons.Filled.Description,
                    tint = Color(0xFF00C991), fill = Color(0xFFF0FCF8), line = Color(0xFFE1F5EE),
                    modifier = Modifier.weight(1f), onClick = onProfile,
                )
            }

            Spacer(Modifier.height(10.dp))

            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Total Friends calls onFriends, the same callback as Total Users, the Users tile
                // and the Users nav item.
                StatCard(
                    label = "Total Friends", value = "%,d".format(friendCount), icon = Icons.Outlined.Groups,
                    tint = Color(0xFFFF475B), fill = Color(0xFFFFF4F5), line = Color(0xFFFFEAED),
                    modifier = Modifier.weight(1f), onClick = onFriends,
                )
                // Coins are formatted by formatPekoCoins instead of "%,d", so this value may be
                // shown differently from the other three stats.
                StatCard(
                    label = "Total Coins", value = formatPekoCoins(coins), icon = Icons.Outlined.MonetizationOn,
                    tint = Color(0xFF7957FA), fill = Color(0xFFF6F4FF), line = Color(0xFFECE9FF),
                    modifier = Modifier.weight(1f), onClick = onWallet,
                )
            }

            Spacer(Modifier.height(14.dp))

            // The Trading tile has no target and does nothing when tapped.
            val tiles = listOf(
                Tile("Trading", "Manage Trading", Icons.AutoMirrored.Filled.TrendingUp, Color(0xFF1978FA)) {},
                Tile("Wallet History", "View Transactions", Icons.Outlined.AccountBalanceWallet, Color(0xFF00C991), onWallet),
                Tile("Pexo Coins", "Manage Coins", Icons.Outlined.MonetizationOn, Color(0xFFFFA900), onWallet),
                Tile("Tasks & Rewards", "Manage Tasks", Icons.Outlined.TaskAlt, Color(0xFF7957FA), onQuiz),
                Tile("Lottery", "Manage Lottery", Icons.Outlined.ConfirmationNumber, Color(0xFFFF475B), onLottery),
                Tile("Posts & Reels", "Manage Content", Icons.Outlined.VideoLibrary, Color(0xFF00C991), onReels),
                Tile("Users", "Manage Users", Icons.Outlined.Groups, Color(0xFF1978FA), onFriends),
                Tile("Notifications", "Send Notifications", Icons.Outlined.Notifications, Color(0xFF7957FA), onNotifications),
                Tile("Settings", "App Settings", Icons.Outlined.Settings, Color(0xFF7088A9), onSettings),
            )
            // chunked(3) splits the nine tiles into three rows of three. If the list length is not
            // a multiple of three, the last row has fewer tiles, and each still takes weight(1f),
            // so they widen to fill the row and no longer line up with the columns above.
            tiles.chunked(3).forEach { row ->
                Row(
                    modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Each tile gets an equal share of the row. With 328dp of width and two 10dp
                    // gaps, each tile is (328 − 20) / 3 ≈ 102.7dp wide.
                    row.forEach { tile -> TileCard(tile, modifier = Modifier.weight(1f)) }
                }
            }

            // Latest activity strip; tapping it opens the profile.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color(0xFFF3F8FF))
                    .border(1.dp, Color(0xFFEAF0FA), RoundedCornerShape(16.dp))
                    .pexoClickable(onClick = onProfile)
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A 36dp rounded square behind the chart glyph, matching the icon boxes in
                // StatCard and TileCard.
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color(0xFFEAF3FF)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Default.BarChart, null, modifier = Modifier.size(18.dp), tint = Color(0xFF0B255D))
                }
                // weight(1f) gives the text column the space between the icon and "View All", so
                // the subtitle is cut with an ellipsis instead of pushing the link off the row.
                Column(modifier = Modifier.weight(1f).padding(start = 10.dp)) {
                    Text(text = "Latest Activity", color = Ink, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                    Text(text = "Check recent actions and updates.", color = Muted, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
                // "View All" has no click handler of its own. A tap on it is handled by the
                // clickable modifier on the whole strip.
                Text(text = "View All", color = Color(0xFF0864ED), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            }
        }

        // ── Bottom navigation — a Dashboard / Users / Posts / Coins / More bar ──────────
        // The bar is inset 8dp from the top and 10dp from the bottom.
        HorizontalDivider(color = Color(0xFFEDF1F7))
        // SpaceEvenly puts equal gaps before, between and after the five items. Each item is only
        // as wide as its content, so the gaps change with the label widths.
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 10.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            // Dashboard is always shown as selected and has an empty onClick, so tapping it does
            // nothing.
            NavItem(
                label = "Dashboard", icon = Icons.Filled.Home,
                selected = true, onClick = {},
            )
            NavItem(
                label = "Users", icon = Icons.Filled.Person,
                selected = false, onClick = onFriends,
            )
            NavItem(
                label = "Posts", icon = Icons.Filled.Description,
                selected = false, onClick = onProfile,
            )
            NavItem(
                label = "Coins", icon = Icons.Outlined.MonetizationOn,
                selected = false, onClick = onWallet,
            )
            NavItem(
                label = "More", icon = Icons.Filled.MoreHoriz,
                selected = false, onClick = onSettings,
            )
        }
    }
}

/** Welcome-back card, with a small bar chart and a trending glyph on the right. */
@Composable
private fun WelcomeCard(name: String) {
    // clip comes before background so the fill follows the 18dp corners. Padding comes last, so
    // both the text column and the chart box sit 14dp inside the card.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(Color(0xFFEDF5FF))
            .padding(14.dp),
    ) {
        // The 92dp end padding reserves the chart box width (84dp) plus an 8dp gap. Long names are
        // cut with an ellipsis before they reach the chart.
        Column(modifier = Modifier.padding(end = 92.dp)) {
            Text(text = "Welcome Back,", color = Ink, fontSize = 13.sp)
            // The name is limited to one line, so the card height stays the same for any name
            // length.
            Text(
                text = name, color = Ink, fontSize = 22.sp, fontWeight = FontWeight.SemiBold,
                maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = "Here's what's happening today.", color = Color(0xFF5774A5), fontSize = 12.sp,
                maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 4.dp),
            )
        }

        // CenterEnd puts the chart box at the right of the card, centred vertically against the
        // three text lines.
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .width(84.dp)
                .height(56.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(Color.White.copy(alpha = 0.55f)),
            contentAlignment = Alignment.BottomCenter,
        ) {
            // The bars are 12, 22 and 32dp tall and aligned to the bottom. With 8dp of bottom
            // padding, the tallest bar reaches 40dp up the 56dp box. The centred 40dp-wide row
            // covers x 22–62dp, and the 16dp arrow at TopEnd with 3dp padding covers x 65–81dp, so
            // the two never overlap.
            Row(modifier = Modifier.padding(bottom = 8.dp), horizontalArrangement = Arrangement.spacedBy(5.dp), verticalAlignment = Alignment.Bottom) {
                Box(modifier = Modifier.width(10.dp).height(12.dp).clip(RoundedCornerShape(2.dp)).background(Color(0xFF76B3FF)))
                Box(modifier = Modifier.width(10.dp).height(22.dp).clip(RoundedCornerShape(2.dp)).background(Color(0xFF328DFF)))
                Box(modifier = Modifier.width(10.dp).height(32.dp).clip(RoundedCornerShape(2.dp)).background(Color(0xFF0869F5)))
            }
            Icon(
                imageVector = Icons.AutoMirrored.Filled.TrendingUp,
                contentDescription = null,
                tint = Color(0xFF328DFF),
                modifier = Modifier.align(Alignment.TopEnd).padding(3.dp).size(16.dp),
            )
        }
    }
}

/** One of the four glance stats — a tinted icon tile beside a label and a large value. */
@Composable
private fun StatCard(
    label: String,
    value: String,
    fill: Color,
    line: Color,
    tint: Color,
    icon: ImageVector,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The caller's modifier comes first, so the weight set by DashboardScreen applies before the
    // fixed 88dp height. pexoClickable comes before padding(10.dp), so the padded edges respond to
    // taps too.
    Row(
        modifier = modifier
            .height(88.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(fill)
            .border(1.dp, line, RoundedCornerShape(14.dp))
            .pexoClickable(onClick = onClick)
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon square uses the solid tint with a white glyph. The card itself uses the paler
        // fill and line colours passed with it.
        Box(
            modifier = Modifier.size(32.dp).clip(RoundedCornerShape(10.dp)).background(tint),
            contentAlignment = Alignment.Center,
        ) {
            Icon(icon, null, tint = Color.White, modifier = Modifier.size(16.dp))
        }
        // weight(1f) gives the text the rest of the card's width after the 32dp icon, so long
        // labels and values are cut with an ellipsis inside the card.
        Column(modifier = Modifier.padding(start = 8.dp).weight(1f)) {
            Text(text = label, color = Ink, fontSize = 11.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(text = value, color = Ink, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** A single admin tool tile — tinted icon, short title + detail, and a quiet chevron. */
@Composable
private fun TileCard(tile: Tile, modifier: Modifier = Modifier) {
    // The fixed 104dp height keeps every tile in a row the same height, whatever the text length.
    // For the same reason the row's Alignment.Top has no visible effect.
    Box(
        modifier = modifier
            .height(104.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(Color.White)
            .border(1.dp, TileLine, RoundedCornerShape(14.dp))
            .pexoClickable(onClick = tile.onClick)
            .padding(8.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Box(
            modifier = Modifier.size(28.dp).clip(RoundedCornerShape(8.dp)).background(tile.tint),
            contentAlignment = Alignment.Center,
        ) {
            Icon(tile.icon, null, tint = Color.White, modifier = Modifier.size(15.dp))
        }
        // The chevron is decorative and has no content description. Taps on it reach the tile's
        // onClick through the outer Box.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = Color(0xFF8194B6),
            modifier = Modifier.align(Alignment.TopEnd).size(14.dp),
        )
        // The text is anchored to the bottom-left while the icon sits at the top-left. Inside the
        // 88dp area (104 minus 8dp padding on each side), the 28dp icon leaves 60dp for text. Two
        // 13sp title lines, two 11sp subtitle lines and 2dp of padding need about 50dp at default
        // font scale.
        Column(modifier = Modifier.align(Alignment.BottomStart).fillMaxWidth()) {
            Text(
                text = tile.title, color = Ink, fontSize = 11.sp, fontWeight = FontWeight.Medium,
                lineHeight = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = tile.subtitle, color = Muted, fontSize = 9.sp, lineHeight = 11.sp,
                maxLines = 2, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 2.dp),
            )
        }
    }
}

/** A descriptor for one admin tile. [tint] drives the square behind the icon; [onClick] is the tap target. */
private data class Tile(
    val title: String,
    val subtitle: String,
    val icon: ImageVector,
    val tint: Color,
    val onClick: () -> Unit,
)

/** One bottom-nav entry — coloured + underlined when selected, grey otherwise. */
@Composable
private fun NavItem(label: String, icon: ImageVector, selected: Boolean, onClick: () -> Unit) {
    /**
     * One tint colours both the icon and the label. The selected blue is the same colour as the
     * underline drawn below.
     */
    val tint = if (selected) Color(0xFF0864ED) else Muted
    Column(
        modifier = Modifier.pexoClickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The label is also the icon's content description, so each nav icon is announced by name
        // even though the Text below repeats it.
        Icon(imageVector = icon, contentDescription = label, tint = tint, modifier = Modifier.size(20.dp))
        Text(text = label, color = tint, fontSize = 10.sp, modifier = Modifier.padding(top = 2.dp))
        // The underline is always laid out, 3dp tall with 4dp top padding. When unselected it is
        // 0dp wide and transparent, so every nav item keeps the same height and the labels line
        // up.
        Box(
            modifier = Modifier
                .padding(top = 4.dp)
                .width(if (selected) 28.dp else 0.dp)
                .height(3.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(if (selected) Color(0xFF0864ED) else Color.Transparent),
        )
    }
}
