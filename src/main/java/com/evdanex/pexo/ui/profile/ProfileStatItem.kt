/*
 * Holds one profile stat's value and label, plus an optional coin-icon flag.
 */
package com.evdanex.pexo.ui.profile

internal data class ProfileStatItem(
    val value: String,
    val label: String,
    val showCoinIcon: Boolean = false
)
