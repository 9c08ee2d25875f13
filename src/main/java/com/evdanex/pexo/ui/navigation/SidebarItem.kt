package com.evdanex.pexo.ui.navigation

import com.evdanex.pexo.ui.app.AppAction

/** One sidebar menu entry: its label and the action it sends. */
internal data class SidebarItem(
    val label: String,
    val action: AppAction,
)
