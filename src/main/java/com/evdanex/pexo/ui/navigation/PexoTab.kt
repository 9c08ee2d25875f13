/*
 * Enumerates the five top-level tabs in declaration order.
 */
package com.evdanex.pexo.ui.navigation

enum class PexoTab { Home, Reels, Feed, Wallet, Profile }
