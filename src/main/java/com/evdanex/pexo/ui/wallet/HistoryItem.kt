/*
 * Holds one wallet history row's text, amount, incoming flag and HistoryMark.
 */
package com.evdanex.pexo.ui.wallet

internal data class HistoryItem(
    val title: String,
    val whenText: String,
    val amount: Int,
    val incoming: Boolean,
    val mark: HistoryMark,
)
