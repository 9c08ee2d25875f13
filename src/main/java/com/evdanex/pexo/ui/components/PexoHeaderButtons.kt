/*
 * Draws the app's circular header controls: an icon button with an optional count badge, a profile
 * avatar with a status dot, and a menu button that animates with the sidebar state. The avatar and
 * menu both read the app view model from LocalPexoAppViewModel. The menu button is built on
 * PexoHeaderIconButton and passes its spring-animated rotation and scale in through the modifier.
 * Badge text and size are derived from the count, and the avatar falls back to an initial when no
 * photo bitmap is available.
 */
package com.evdanex.pexo.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evdanex.pexo.R
import com.evdanex.pexo.ui.story.rememberStoryBitmap
import com.evdanex.pexo.ui.theme.PexoCardWhite
import com.evdanex.pexo.ui.theme.PexoPrimary
import com.evdanex.pexo.ui.theme.PexoPrimaryLight
import com.evdanex.pexo.ui.theme.PexoSuccess
import com.evdanex.pexo.ui.theme.PexoTextPrimary

import java.util.Locale

/**
 * Default side for both the icon and profile buttons; callers can override it per call.
 */
private val HeaderButtonSize = 40.dp
/**
 * Fill colour of the count badge.
 */
private val BadgeRed = Color(0xFFFA383E)
/**
 * Ring drawn around the avatar in both the photo and initial cases.
 */
private val ProfileBorder = Color(0xFFE4E6EB)

/**
 * Header icon button — 40dp touch target with an optional badge.
 */
@Composable
fun PexoHeaderIconButton(
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    @DrawableRes iconRes: Int? = null,
    badgeCount: Int? = null,
    iconTint: Color = PexoTextPrimary,
    buttonSize: Dp = HeaderButtonSize,
    iconSize: Dp = 24.dp,
) {
    // The outer Box fixes the size; the click sits on the inner Box so the badge, a later sibling,
    // draws on top of the icon.
    Box(modifier = modifier.size(buttonSize), contentAlignment = Alignment.Center) {
        Box(
            modifier = Modifier
                .matchParentSize()
                .pexoClickable(onClick = onClick),
            contentAlignment = Alignment.Center
        ) {
            // The drawable resource is checked first, so when both iconRes and icon are given the
            // drawable wins; with neither, the button is an empty clickable circle.
            when {
                iconRes != null -> {
                    Image(
                        painter = painterResource(iconRes),
                        contentDescription = contentDescription,
                        modifier = Modifier.size(iconSize),
                        contentScale = ContentScale.Fit,
                    )
                }
                // Only this branch applies iconTint; the drawable above keeps its own colours.
                icon != null -> {
                    Icon(
                        icon,
                        contentDescription = contentDescription,
                        modifier = Modifier.size(iconSize),
                        tint = iconTint
                    )
                }
            }
        }
        // A null, zero or negative count shows no badge.
        if (badgeCount != null && badgeCount > 0) {
            // Two-digit and longer labels get 4dp side padding so the badge widens past its 18dp
            // minimum; for example, 12 pads and 5 does not.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(x = 2.dp, y = (-2).dp)
                    .defaultMinSize(minWidth = 18.dp, minHeight = 18.dp)
                    .clip(CircleShape)
                    .background(BadgeRed)
                    .border(2.dp, PexoCardWhite, CircleShape)
                    .padding(horizontal = if (badgeCount > 9) 4.dp else 0.dp),
                contentAlignment = Alignment.Center
            ) {
                // Counts above 99 are capped, so 150 shows "99+"; counts of 10 and up shrink to
                // 8sp, so 5 renders at 10sp and 12 renders at 8sp.
                Text(
                    text = if (badgeCount > 99) "99+" else badgeCount.toString(),
                    color = Color.White,
                    fontSize = if (badgeCount > 9) 8.sp else 10.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 10.sp,
                )
            }
        }
    }
}

/**
 * Tappable profile avatar with an optional online dot.
 */
@Composable
fun PexoHeaderProfileButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    size: Dp = HeaderButtonSize,
    showOnlineStatus: Boolean = true,
) {
    // Reads the profile from the view model supplied through the composition local.
    val profile = LocalPexoAppViewModel.current.profile
    // A null bitmap, for whatever reason rememberStoryBitmap returns one, selects the
    // initial-letter fallback below.
    val photo = rememberStoryBitmap(profile.photoPath, maxDimension = 256)
    Box(
        modifier = modifier
            .size(size)
            .pexoClickable(onClick = onClick),
        contentAlignment = Alignment.TopStart
    ) {
        if (photo != null) {
            Image(
                bitmap = photo,
                contentDescription = "Profile",
                modifier = Modifier
                    .matchParentSize()
                    .clip(CircleShape)
                    .border(2.dp, ProfileBorder, CircleShape),
                contentScale = ContentScale.Crop
            )
        } else {
            // Fallback avatar filled with a diagonal gradient between the light and regular
            // primary theme colours.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .clip(CircleShape)
                    .background(Brush.linearGradient(listOf(PexoPrimaryLight, PexoPrimary)))
                    .border(2.dp, ProfileBorder, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // Leading spaces are trimmed before the first character is uppercased with the
                // root locale, so "  anna" shows "A"; a blank name shows nothing.
                Text(
                    text = profile.name.trim().take(1).uppercase(Locale.ROOT),
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp,
                    color = Color.White
                )
            }
        }
        // The dot depends only on this flag and is drawn last, nudged 1dp past the bottom-end
        // corner with a white ring.
        if (showOnlineStatus) {
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .offset(1.dp, 1.dp)
                    .size(12.dp)
                    .clip(CircleShape)
                    .background(PexoSuccess)
                    .border(2.dp, PexoCardWhite, CircleShape)
            )
        }
    }
}

/**
 * Menu button that toggles the sidebar; it spins 90 degrees and shrinks to 0.86 while the sidebar
 * is open.
 */
@Composable
fun HeaderOverflowMenu() {
    val vm = LocalPexoAppViewModel.current
    // The click lambda captures this value, so each tap asks for the opposite of the state read at
    // composition.
    val open = vm.sidebarOpen
    // A damping ratio below 1 makes the springs overshoot slightly before settling, giving the
    // turn and shrink a bounce.
    val rotation by animateFloatAsState(
        targetValue = if (open) 90f else 0f,
        animationSpec = spring(dampingRatio = 0.62f, stiffness = 420f),
        label = "menuRotation",
    )
    val scale by animateFloatAsState(
        targetValue = if (open) 0.86f else 1f,
        animationSpec = spring(dampingRatio = 0.55f, stiffness = 480f),
        label = "menuScale",
    )

    PexoHeaderIconButton(
        contentDescription = "Menu",
        onClick = {
            if (open) vm.closeSidebar() else vm.openSidebar()
        },
        modifier = Modifier.graphicsLayer {
            // The animated values are applied in the graphics layer, which changes how the whole
            // button is drawn without changing its layout size.
            rotationZ = rotation
            scaleX = scale
            scaleY = scale
        },
        iconRes = R.drawable.ic_header_menu,
        iconSize = 26.dp,
    )
}
