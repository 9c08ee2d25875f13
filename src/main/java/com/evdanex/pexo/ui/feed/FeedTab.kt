/*
 * Feed tabs, each with a display label, such as ForYou shown as "For You".
 */
package com.evdanex.pexo.ui.feed

enum class FeedTab(val label: String) {
    ForYou("For You"),
    Trending("Trending"),
    Following("Following")
}
