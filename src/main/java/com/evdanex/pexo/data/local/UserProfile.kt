package com.evdanex.pexo.data.local

/**
 * The current user's editable public profile.
 */
data class UserProfile(
    val name: String = "Sam Lee",
    val handle: String = "samlee",
    val bio: String = "Dream. Create. Inspire. ✨",
    val about: String = "Believer in hard work and good vibes. ☘️",
    val location: String = "Dhaka, Bangladesh",
    val link: String = "pexo.example/@samlee",
    val photoPath: String? = null,
    val following: Boolean = false,
)
