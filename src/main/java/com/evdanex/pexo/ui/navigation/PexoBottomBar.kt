/*
 * Draws a floating bottom navigation bar. It is a rounded white pill holding four equal-width tabs
 * with a fixed 44dp gap in the middle, and a circular create button is layered over that gap
 * inside the same parent Box. The caller owns all state: Home, Reels and Profile compare against
 * selectedTab and report clicks through onTabSelected. Notifications instead uses its own open
 * flag and callback. FooterTab draws each slot from a FooterItem, picking a drawable or vector
 * icon and an optional badge dot.
 */
package com.evdanex.pexo.ui.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.evdanex.pexo.R
import com.evdanex.pexo.ui.theme.PexoCardWhite
import com.evdanex.pexo.ui.theme.PexoPrimary

/**
 * Floating footer:
 * home / reels / notifications / profile plus a center create trigger.
 */
val PexoFloatingNavClearance: Dp = 84.dp

/**
 * Icon tint for unselected tabs; selected tabs use PexoPrimary instead.
 */
private val NavInactive = Color(0xFF334155)
/**
 * Fill colour of the small badge dot drawn at a tab's top-end corner.
 */
private val NavDot = Color(0xFFEF4444)
/**
 * One shape shared by shadow, clip and border so all three outlines line up.
 */
private val NavBarShape = RoundedCornerShape(18.dp)

@Composable
fun PexoBottomBar(
  selectedTab: PexoTab,
  onTabSelected: (PexoTab) -> Unit,
  onCreateClick: () -> Unit,
  onNotificationsClick: () -> Unit,
  notificationsOpen: Boolean = false,
  showNotificationDot: Boolean = true,
  modifier: Modifier = Modifier,
) {
  // Turns 0.7 pixels into dp, so the border stays near 0.7 physical pixels on any screen; at
  // density 2 it is 0.35dp.
  val barBorder = with(LocalDensity.current) { 0.7f.toDp() }

  // The height is fixed at 56dp after the system navigation-bar inset and the side and bottom
  // padding. Both children are centred here, which is what puts the create button over the row's
  // middle gap.
  Box(
    modifier =
      modifier
        .fillMaxWidth()
        .navigationBarsPadding()
        .padding(start = 20.dp, end = 20.dp, bottom = 12.dp)
        .height(56.dp),
  ) {
    // The shadow comes before the clip so it is not cut off. The background and border are drawn
    // inside the clipped shape, and the horizontal padding comes last so it only insets the tabs.
    Row(
      modifier =
        Modifier
          .align(Alignment.Center)
          .fillMaxWidth()
          .height(56.dp)
          .shadow(
            elevation = 10.dp,
            shape = NavBarShape,
            ambientColor = Color.Black.copy(alpha = 0.06f),
            spotColor = Color.Black.copy(alpha = 0.08f),
          )
          .clip(NavBarShape)
          .background(PexoCardWhite)
          .border(barBorder, PexoPrimary, NavBarShape)
          .padding(horizontal = 8.dp),
      horizontalArrangement = Arrangement.SpaceEvenly,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // Each tab has weight 1f, so the four tabs share equally whatever width the 44dp gap and the
      // padding leave.
      FooterTab(
        item = FooterItem.Home,
        selected = selectedTab == PexoTab.Home,
        onClick = { onTabSelected(PexoTab.Home) },
        modifier = Modifier.weight(1f),
      )
      FooterTab(
        item = FooterItem.Reels,
        selected = selectedTab == PexoTab.Reels,
        onClick = { onTabSelected(PexoTab.Reels) },
        modifier = Modifier.weight(1f),
      )

      // Gap under the floating create button
      Box(modifier = Modifier.size(44.dp))

      // Its highlight follows notificationsOpen rather than selectedTab, and a click calls
      // onNotificationsClick. This tab therefore never changes selectedTab here, and
      // showNotificationDot overrides the item's default dot.
      FooterTab(
        item = FooterItem.Notifications,
        selected = notificationsOpen,
        onClick = onNotificationsClick,
        showDot = showNotificationDot,
        modifier = Modifier.weight(1f),
      )
      FooterTab(
        item = FooterItem.Profile,
        selected = selectedTab == PexoTab.Profile,
        onClick = { onTabSelected(PexoTab.Profile) },
        modifier = Modifier.weight(1f),
      )
    }

    // Remembered so the button's press and ripple state survive recomposition.
    val source = remember { MutableInteractionSource() }
    // Its size and centring match the row's gap. The 3dp padding between two circle clips leaves a
    // white ring around the primary disc, and because clickable comes after the inner clip, the
    // ripple stays inside that disc.
    Box(
      modifier =
        Modifier
          .align(Alignment.Center)
          .size(44.dp)
          .shadow(
            elevation = 12.dp,
            shape = CircleShape,
            ambientColor = PexoPrimary.copy(alpha = 0.35f),
            spotColor = PexoPrimary.copy(alpha = 0.45f),
          )
          .clip(CircleShape)
          .background(PexoCardWhite)
          .padding(3.dp)
          .clip(CircleShape)
          .background(PexoPrimary)
          .clickable(
            interactionSource = source,
            indication = ripple(color = Color.White, bounded = true),
            onClick = onCreateClick,
          ),
      contentAlignment = Alignment.Center,
    ) {
      Icon(
        painter = painterResource(R.drawable.ic_footer_create),
        contentDescription = "Create",
        modifier = Modifier.size(22.dp),
        tint = Color.White,
      )
    }
  }
}

/**
 * Draws one tab slot; showDot defaults to the item's own flag unless the caller passes one.
 */
@Composable
private fun FooterTab(
  item: FooterItem,
  selected: Boolean,
  onClick: () -> Unit,
  showDot: Boolean = item.showDot,
  modifier: Modifier = Modifier,
) {
  val tint = if (selected) PexoPrimary else NavInactive
  // Used with indication = null, so taps show no ripple and the tinted circle is the only
  // selection cue.
  val source = remember { MutableInteractionSource() }

  Column(
    modifier =
      modifier
        .clickable(
          interactionSource = source,
          indication = null,
          onClick = onClick,
        )
        .padding(vertical = 6.dp),
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    // A 40dp circle filled with primary at 12% alpha when selected and transparent otherwise.
    Box(
      modifier =
        Modifier
          .size(40.dp)
          .clip(CircleShape)
          .background(
            if (selected) PexoPrimary.copy(alpha = 0.12f) else Color.Transparent,
          ),
      contentAlignment = Alignment.Center,
    ) {
      // The drawable resource wins when present. Otherwise icon is forced non-null, so an item
      // with neither throws at composition.
      if (item.iconRes != null) {
        Icon(
          painter = painterResource(item.iconRes),
          contentDescription = item.label,
          modifier = Modifier.size(22.dp),
          tint = tint,
        )
      } else {
        Icon(
          imageVector = item.icon!!,
          contentDescription = item.label,
          modifier = Modifier.size(22.dp),
          tint = tint,
        )
      }

      // The dot is aligned to the top-end corner of the 40dp box, then shifted 3dp right and 1dp
      // up.
      if (showDot) {
        Box(
          modifier =
            Modifier
              .align(Alignment.TopEnd)
              .offset(x = 3.dp, y = (-1).dp)
              .size(8.dp)
              .clip(CircleShape)
              .background(NavDot),
        )
      }
    }
  }
}
