/*
 * Holds four fixed dp radius values for the lottery banner, card, button and bottom menu.
 */
package com.evdanex.pexo.ui.lottery

import androidx.compose.ui.unit.dp

object LotteryRadius {
    val Banner = 28.dp
    val Card = 24.dp
    val Button = 18.dp
    val BottomMenu = 32.dp
}
