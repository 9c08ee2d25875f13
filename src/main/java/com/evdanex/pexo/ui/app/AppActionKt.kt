@file:JvmName("AppActionKt")

package com.evdanex.pexo.ui.app

/**
 * Groups digits using the default locale, e.g. 1234567 gives "1,234,567" in English locales.
 */
fun formatPekoCoins(amount: Int): String = "%,d".format(amount)
