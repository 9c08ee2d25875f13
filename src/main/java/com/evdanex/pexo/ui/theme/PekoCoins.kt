package com.evdanex.pexo.ui.theme

/** User-facing names of the in-app currency. */
const val PekoCoinLabel = "Peko Coin"
/**
 * Plural of PekoCoinLabel; rename both together.
 */
const val PekoCoinsLabel = "Peko Coins"
