/*
 * Draws the settings screen as a fixed header over a scrolling list of grouped, tappable rows, and
 * swaps the whole list for an inline legal document when one is picked. The account, app and
 * log-out entries hand their taps straight to caller-supplied callbacks, so navigation happens
 * outside this code. The two legal rows instead set a local nullable state that picks which
 * document to show. Apart from scroll positions, that state is the only thing the screen holds:
 * setting it replaces the list on the next recomposition, and clearing it through back or the
 * document's own back action returns to the list before any press reaches onBack.
 */
package com.evdanex.pexo.ui.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.outlined.AccountBalanceWallet
import androidx.compose.material.icons.outlined.Dashboard
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.Group
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.PrivacyTip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.ui.components.PexoHeaderIconButton
import com.evdanex.pexo.ui.components.pexoClickable
import com.evdanex.pexo.ui.legal.LegalDocument
import com.evdanex.pexo.ui.legal.LegalKind
import com.evdanex.pexo.ui.theme.PexoBackground
import com.evdanex.pexo.ui.theme.PexoCardWhite
import com.evdanex.pexo.ui.theme.PexoPrimary
import com.evdanex.pexo.ui.theme.PexoTextPrimary
import com.evdanex.pexo.ui.theme.PexoTextSecondary

/**
 * Settings: Account rows (edit profile / photo), App shortcuts, Legal
 * (Terms & Privacy), and Log out. The legal docs are shown inline.
 * Back / swipe returns from a doc to the list first.
 */
@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    onEditProfile: () -> Unit,
    onChangePhoto: () -> Unit,
    onNotifications: () -> Unit,
    onFriends: () -> Unit,
    onWallet: () -> Unit,
    onDashboard: () -> Unit,
    onLogout: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Which legal doc is currently shown inline (null = the settings list).
    var legal by remember { mutableStateOf<LegalKind?>(null) }
    // This reads SharedPreferences directly during composition, so it is not Compose state:
    // changing the flag elsewhere does not recompose this screen. It is read again only when the
    // screen recomposes for another reason, and it is used only to pick the legal document's
    // language.
    val bangla = LocalContext.current
        .getSharedPreferences("pexo_locale", android.content.Context.MODE_PRIVATE)
        .getBoolean("bangla", false)

    // Back / swipe first dismisses the open legal doc, then leaves Settings.
    BackHandler { if (legal != null) legal = null else onBack() }

    // When a legal doc is open, show it instead of the settings list.
    legal?.let { kind ->
        Column(
            modifier
                .fillMaxSize()
                .background(PexoBackground)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        ) {
            // The document's own back action clears the same state the BackHandler clears, so both
            // routes lead back to the list rather than out of Settings.
            LegalDocument(kind, bangla = bangla, onBack = { legal = null })
        }
        // The early return stops the list below from being composed. Its remembered scroll state
        // leaves composition, so the list starts again at the top when the document is closed.
        return
    }

    // The list is composed only when no legal document is open. The header sits outside the
    // scrolling column, so it stays pinned while the body scrolls.
    Column(modifier.fillMaxSize().background(PexoBackground)) {
        Row(
            Modifier.fillMaxWidth().background(PexoCardWhite)
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This button calls onBack directly instead of going through the legal-state check.
            // That is consistent because the header exists only in list mode, where that state is
            // already null.
            PexoHeaderIconButton("Back", onBack, icon = Icons.AutoMirrored.Filled.ArrowBack, buttonSize = 38.dp)
            Text("Settings", Modifier.padding(start = 10.dp),
                fontSize = 18.sp, fontWeight = FontWeight.Bold, color = PexoTextPrimary)
        }
        // The divider uses a fixed light grey literal instead of a theme color, so it separates
        // the white header from the page background below.
        HorizontalDivider(color = androidx.compose.ui.graphics.Color(0xFFE4E6EB))

        // Only this inner column scrolls. The final padding is applied after verticalScroll, so it
        // scrolls with the content instead of insetting the viewport.
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        ) {
            // Each section uses the same pattern: a small grey caption, then a rounded white card
            // built by clipping before the background. Later captions add top = 18.dp of spacing
            // to separate them from the previous card.
            Text("Account", Modifier.padding(start = 4.dp, bottom = 8.dp),
                color = PexoTextSecondary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Column(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(PexoCardWhite),
            ) {
                SettingsRow(Icons.Filled.Edit, "Edit profile", "Name, bio, and details",
                    onEditProfile)
                // The divider is inset 56.dp so it starts past the row's icon column, which is
                // 14.dp of padding plus the 36.dp icon, or 50.dp. Its page-background color makes
                // it read as a gap in the card.
                HorizontalDivider(Modifier.padding(start = 56.dp),
                    color = PexoBackground)
                SettingsRow(Icons.Filled.CameraAlt, "Profile photo", "Choose a new photo",
                    onChangePhoto)
            }

            Text("App", Modifier.padding(start = 4.dp, top = 18.dp, bottom = 8.dp),
                color = PexoTextSecondary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Column(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(PexoCardWhite),
            ) {
                // Dashboard, Notifications, Friends and Wallet only forward taps to their
                // callbacks. Their order here is the only thing that sets the order on screen.
                SettingsRow(Icons.Outlined.Dashboard, "Dashboard",
                    "Coins, friends, and shortcuts", onDashboard)
                HorizontalDivider(Modifier.padding(start = 56.dp),
                    color = PexoBackground)
                SettingsRow(Icons.Outlined.Notifications, "Notifications",
                    "Likes, comments, and coins", onNotifications)
                HorizontalDivider(Modifier.padding(start = 56.dp),
                    color = PexoBackground)
                SettingsRow(Icons.Outlined.Group, "Friends",
                    "Requests and people you know", onFriends)
                HorizontalDivider(Modifier.padding(start = 56.dp),
                    color = PexoBackground)
                SettingsRow(Icons.Outlined.AccountBalanceWallet, "Wallet",
                    "Peko Coins", onWallet)
            }

            Text("Legal", Modifier.padding(start = 4.dp, top = 18.dp, bottom = 8.dp),
                color = PexoTextSecondary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Column(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(PexoCardWhite),
            ) {
                // The legal rows use the trailing onClick lambda to set local state instead of
                // calling a navigation callback. That lets the document open inline without
                // leaving this screen.
                SettingsRow(Icons.Outlined.Description, "Terms and Conditions",
                    "Rules for using Pexo") { legal = LegalKind.Terms }
                HorizontalDivider(Modifier.padding(start = 56.dp),
                    color = PexoBackground)
                SettingsRow(Icons.Outlined.PrivacyTip, "Privacy Policy",
                    "What we keep and how we use it") { legal = LegalKind.Privacy }
            }

            // Modifier order matters here. The top padding comes before the clip, so it stays
            // outside the pink tint as margin. The vertical padding comes after pexoClickable, so
            // the whole 14.dp band above and below the label is part of the tap area.
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(top = 22.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(androidx.compose.ui.graphics.Color(0xFFFFF1F2))
                    .pexoClickable(onClick = onLogout)
                    .padding(vertical = 14.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon has a null content description because the Log out text next to it
                // already carries the meaning. Both use the same red literal.
                Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = androidx.compose.ui.graphics.Color(0xFFDC2626))
                Text("Log out", Modifier.padding(start = 8.dp),
                    color = androidx.compose.ui.graphics.Color(0xFFDC2626),
                    fontWeight = FontWeight.Bold, fontSize = 15.sp)
            }
            // The spacer adds room below the log-out button, so the button can scroll clear of the
            // bottom edge.
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * Builds one uniform list entry: a tinted circular icon, a title over a subtitle, and a trailing
 * chevron. The whole row is one click target.
 */
@Composable
private fun SettingsRow(
    icon: ImageVector,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
) {
    // pexoClickable is applied before padding, so the 14.dp and 12.dp insets count as touchable
    // area, not just the content.
    Row(
        Modifier.fillMaxWidth().pexoClickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The order is size, clip, background, padding. This gives a 36.dp tinted circle with the
        // glyph drawn inside 8.dp of padding, so the glyph is 36 − 2 × 8 = 20.dp.
        Icon(icon, contentDescription = null, modifier = Modifier
            .size(36.dp)
            .clip(CircleShape)
            .background(androidx.compose.ui.graphics.Color(0xFFE7F3FF))
            .padding(8.dp), tint = PexoPrimary)
        // weight(1f) gives the text column all the width left after the two icons. This pushes the
        // chevron to the far edge whatever the title length.
        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(title, color = PexoTextPrimary, fontWeight = FontWeight.SemiBold, fontSize = 15.sp)
            Text(subtitle, Modifier.padding(top = 2.dp),
                color = PexoTextSecondary, fontSize = 12.sp)
        }
        // The chevron is decorative, so it has no content description. It only signals that the
        // row opens something.
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null,
            modifier = Modifier.size(20.dp), tint = PexoTextSecondary)
    }
}
