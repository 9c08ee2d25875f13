/*
 * Lists the footer entries in declaration order, each with a label, an optional vector or
 * drawable-resource icon, and a flag for showing a dot.
 */
package com.evdanex.pexo.ui.navigation

import androidx.compose.ui.graphics.vector.ImageVector
import com.evdanex.pexo.R

internal enum class FooterItem(
    val label: String, val icon: ImageVector? = null, val iconRes: Int? = null, val showDot: Boolean = false
) {
    Home("Home", iconRes = R.drawable.ic_footer_home), Reels(
        "Reels", iconRes = R.drawable.ic_footer_reels
    ),
    Notifications("Notifications", iconRes = R.drawable.ic_footer_bell, showDot = true),
    Profile("Profile", iconRes = R.drawable.ic_footer_profile)
}
