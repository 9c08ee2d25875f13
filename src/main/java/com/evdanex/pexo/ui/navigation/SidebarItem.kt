package com.evdanex.pexo.ui.navigation

import com.evdanex.pexo.ui.app.AppAction

/**
 * Private at top level, so visible only within this file.
 */
private data class SidebarItem(
    val label: String,
    val action: AppAction,
)
