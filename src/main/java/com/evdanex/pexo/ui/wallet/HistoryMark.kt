package com.evdanex.pexo.ui.wallet

/** Marks shown on history rows. */
internal enum class HistoryMark { Bkash, Nagad, Peko, Coin, Send, Receive }
