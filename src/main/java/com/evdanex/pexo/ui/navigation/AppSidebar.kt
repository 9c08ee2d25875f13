/*
 * Renders the app's slide-in navigation drawer as a full-screen overlay: a dim scrim on the left
 * and a scrollable white panel on top of it. The panel lists the profile account row, one row per
 * page, a "Create Page" row, and then the fixed menu items. Each item's tap turns into a callback.
 * Menu items and the profile row send an AppAction through onNavigate, while page rows call
 * onOpenPage. The back button and every tap except a page row call onClose, and onClose always
 * runs before the follow-up callback. SidebarAccountRow draws all account-style rows, using the
 * same avatar fallback rules for each.
 */
package com.evdanex.pexo.ui.navigation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.data.model.RemotePage
import com.evdanex.pexo.ui.app.AppAction
import com.evdanex.pexo.ui.components.pexoClickable
import com.evdanex.pexo.ui.components.PexoLogo
import com.evdanex.pexo.ui.components.PexoLogoStyle
import com.evdanex.pexo.ui.friends.FriendStatus
import com.evdanex.pexo.ui.story.rememberStoryBitmap
import com.evdanex.pexo.ui.theme.PexoCardWhite
import com.evdanex.pexo.ui.theme.PexoPrimary
import com.evdanex.pexo.ui.theme.PexoPrimaryLight
import com.evdanex.pexo.ui.theme.PexoTextPrimary
import com.evdanex.pexo.ui.theme.PexoTextSecondary

/**
 * Used by both clip and border on each menu button, so the click feedback and the outline share
 * the same rounded corners.
 */
private val MenuButtonShape = RoundedCornerShape(12.dp)

/**
 * The list order is the order shown in the drawer. Labels appear exactly as written, and each tap
 * sends the paired AppAction after closing the drawer.
 */
private val sidebarItems = listOf(
    SidebarItem("Home", AppAction.OpenHome),
    SidebarItem("Dashboard", AppAction.OpenDashboard),
    SidebarItem("Reels", AppAction.OpenReels),
    SidebarItem("Feed", AppAction.OpenFeed),
    SidebarItem("Wallet", AppAction.OpenWallet),
    SidebarItem("Profile", AppAction.OpenProfile),
    SidebarItem("Friends", AppAction.OpenFriends),
    SidebarItem("Quiz", AppAction.OpenQuiz),
    SidebarItem("Lottery", AppAction.OpenLottery),
    SidebarItem("Notifications", AppAction.Notifications),
    SidebarItem("Settings", AppAction.OpenSettings),
    SidebarItem("Search", AppAction.Search),
    SidebarItem("Admin Panel", AppAction.OpenAdmin)
)

/**
 * Side navigation menu: a white drawer over a dim scrim, with the Pexo wordmark header,
 * the profile/page account list (pages are tappable rows), "Create Page",
 * and the menu items as outlined buttons.
 */
@Composable
fun AppSidebar(
    onClose: () -> Unit,
    onNavigate: (AppAction) -> Unit,
    profileName: String,
    profilePhoto: String?,
    pages: List<RemotePage>,
    activePageId: String?,
    onOpenPage: (RemotePage) -> Unit,
    onCreatePage: () -> Unit,
    statusOf: (String) -> FriendStatus = { FriendStatus.NONE },
    onAddFriend: (String) -> Unit = {},
    onRemoveFriend: (String) -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Back while open closes the menu.
    BackHandler(enabled = true, onBack = onClose)
    // The children stack in order, so the scrim is drawn first and the drawer sits above it.
    // TopStart pins the drawer to the leading edge.
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Scrim — tap outside the drawer to close.
        Box(
            Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.45f))
                .clickable(onClick = onClose)
        )
        // The source is remembered so the drawer's no-op clickable keeps the same interaction
        // source across recompositions. It is only needed because the indication is turned off.
        val source = remember { MutableInteractionSource() }
        // At 78% width, the remaining 22% of the scrim stays visible and tappable for closing. The
        // padding comes after verticalScroll, so the top and bottom gaps sit inside the scrolled
        // content and scroll away with it.
        Column(
            Modifier
                .fillMaxHeight()
                .fillMaxWidth(0.78f)
                .background(PexoCardWhite)
                // Consumes taps on the drawer so they don't reach the scrim.
                .clickable(interactionSource = source, indication = null) { }
                .verticalScroll(rememberScrollState())
                .padding(top = 20.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Wordmark.
            PexoLogo(PexoLogoStyle.Header, Modifier.padding(horizontal = 20.dp, vertical = 8.dp))

            // Profile account row (avatar + name), then the user's pages as rows.
            SidebarAccountRow(
                name = profileName,
                photoPath = profilePhoto,
                onClick = { onClose(); onNavigate(AppAction.OpenProfile) },
                selected = activePageId == null
            )
            // Page rows call onOpenPage without onClose, so the drawer stays open unless the
            // caller closes it. A page row is highlighted when its id equals activePageId. For
            // example, activePageId "p2" highlights the page with id "p2" and unhighlights the
            // profile row, which is selected only when activePageId is null.
            pages.forEach { page ->
                SidebarAccountRow(
                    name = page.name,
                    photoPath = null,
                    onClick = { onOpenPage(page) },
                    pageMark = true,
                    selected = page.id == activePageId
                )
            }
            // pageMark gives this row the flag icon and hides the "Profile" subtitle. It is never
            // shown as selected.
            SidebarAccountRow(
                name = "Create Page",
                photoPath = null,
                onClick = { onClose(); onCreatePage() },
                pageMark = true,
                selected = false
            )

            // Converts 0.7 pixels to dp so the outline stays a sub-pixel hairline at every
            // density. For example, at density 2.0 this becomes 0.35.dp.
            val borderWidth = with(LocalDensity.current) { 0.7f.toDp() }
            Column(
                Modifier.padding(horizontal = 16.dp, vertical = 12.dp).fillMaxWidth()
            ) {
                // Modifier order matters here. The bottom padding comes before clip, so it becomes
                // a gap between buttons outside the outline. Clip comes before the click modifier
                // so the feedback stays inside the rounded shape. The last padding sets the text
                // insets inside the button.
                sidebarItems.forEach { item ->
                    Text(
                        text = item.label,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 8.dp)
                            .clip(MenuButtonShape)
                            .border(borderWidth, PexoPrimary, MenuButtonShape)
                            .pexoClickable { onClose(); onNavigate(item.action) }
                            .padding(horizontal = 16.dp, vertical = 14.dp),
                        color = PexoTextPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
    }
}

/**
 * Shared row for the profile, each page and "Create Page". It shows a 44dp round avatar and a
 * name, with a light-blue background when selected.
 */
@Composable
private fun SidebarAccountRow(
    name: String,
    photoPath: String?,
    onClick: () -> Unit,
    pageMark: Boolean = false,
    selected: Boolean = false
) {
    // The bitmap is requested at no more than 128 pixels on a side, which is enough for the 44dp
    // avatar. When it yields null, the row falls back to an icon or an initial.
    val photo = rememberStoryBitmap(path = photoPath, maxDimension = 128)
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(
                if (selected) Color(0xFFE7F3FF) else Color.Transparent
            )
            .pexoClickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            Modifier.size(44.dp).clip(CircleShape).background(
                if (pageMark) Color(0xFFE7F3FF) else PexoPrimaryLight
            ),
            contentAlignment = Alignment.Center
        ) {
            // The first match wins: a loaded photo, then the flag for page rows, then the first
            // letter of the name. For example, "  alice" is trimmed to "alice" and shows "A",
            // while an empty name shows no letter at all.
            when {
                photo != null -> Image(
                    bitmap = photo, contentDescription = name,
                    modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop
                )
                pageMark -> Icon(Icons.Filled.Flag, null, Modifier.size(22.dp), tint = PexoPrimary)
                else -> Text(
                    name.trim().take(1).uppercase(), color = Color.White,
                    fontSize = 18.sp, fontWeight = FontWeight.Bold
                )
            }
        }
        Column(Modifier.padding(start = 12.dp)) {
            Text(name, color = PexoTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            // Only the profile row, where pageMark is false, gets the "Profile" caption under its
            // name.
            if (!pageMark) {
                Text("Profile", color = PexoTextSecondary, fontSize = 12.sp)
            }
        }
    }
}
