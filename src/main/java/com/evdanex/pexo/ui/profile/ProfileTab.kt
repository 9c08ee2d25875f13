/*
 * Holds the label and icon for one profile tab.
 */
package com.evdanex.pexo.ui.profile

import androidx.compose.ui.graphics.vector.ImageVector

internal data class ProfileTab(val label: String, val icon: ImageVector)
