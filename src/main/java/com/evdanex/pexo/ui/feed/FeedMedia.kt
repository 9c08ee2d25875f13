/*
 * Sealed hierarchy of feed attachment kinds: a promo with a title and subtitle, or a gaming
 * caption.
 */
package com.evdanex.pexo.ui.feed

sealed class FeedMedia {
    data class Promo(val title: String, val subtitle: String) : FeedMedia()
    data class Gaming(val caption: String) : FeedMedia()
}
