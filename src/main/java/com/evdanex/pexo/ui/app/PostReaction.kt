package com.evdanex.pexo.ui.app

/** Reactions a user can leave on a post. */
enum class PostReaction(val label: String, val emoji: String) {
    /**
     * Reactions sync by constant name, so renaming a constant changes the synced values.
     */
    LIKE("Like", "👍"),
    LOVE("Love", "❤️"),
    HAHA("Haha", "😂"),
    WOW("Wow", "😮"),
    SAD("Sad", "😢"),
    ANGRY("Angry", "😡")
}
