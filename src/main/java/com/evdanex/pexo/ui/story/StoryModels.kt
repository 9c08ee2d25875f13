/*
 * Builds the list of story groups for the story viewer. A private list of demo groups is fixed at
 * load time, each with one caption-only frame and a two-color gradient. storyGroups puts a group
 * for the user's own photos in front of them, but only when there are photos. Each photo path
 * becomes an image frame with an empty caption and a shared indigo-to-violet gradient.
 */
package com.evdanex.pexo.ui.story

import androidx.compose.ui.graphics.Color

/** Demo stories shown after the user's own story. */
private val demoStoryGroups = listOf(
    StoryGroup(
        id = "nusrat",
        author = "Nusrat Jahan",
        frames = listOf(
            StoryFrame("Coffee and a quiet morning.", null, listOf(Color(0xFFEC4899), Color(0xFFF97316)))
        )
    ),
    StoryGroup(
        id = "sakib",
        author = "Sakib Hasan",
        frames = listOf(
            StoryFrame("Match day. Let's go.", null, listOf(Color(0xFF0EA5E9), Color(0xFF2563EB)))
        )
    ),
    StoryGroup(
        id = "tanjina",
        author = "Tanjina Islam",
        frames = listOf(
            StoryFrame("New sketch from today.", null, listOf(Color(0xFF14B8A6), Color(0xFF059669)))
        )
    ),
    StoryGroup(
        id = "arafat",
        author = "Arafat Hossain",
        frames = listOf(
            StoryFrame("Sunset over Dhaka.", null, listOf(Color(0xFFF59E0B), Color(0xFFEF4444)))
        )
    ),
    StoryGroup(
        id = "rafi",
        author = "Rafi Ahmed",
        frames = listOf(
            StoryFrame("Weekend ride.", null, listOf(Color(0xFF7C3AED), Color(0xFF4F46E5)))
        )
    )
)

/** The user's own story (only when there are photos) followed by the demo stories. */
fun storyGroups(myPhotos: List<String>): List<StoryGroup> {
    // With no photos, the user's group is left out entirely rather than shown with zero frames, so
    // the result is just the five demo groups.
    val yours = if (myPhotos.isEmpty()) {
        emptyList()
    } else {
        // Frames keep the order of myPhotos, so three paths give one group with three frames.
        listOf(
            StoryGroup(
                id = "you",
                author = "Your Story",
                frames = myPhotos.map { path ->
                    StoryFrame(
                        caption = "",
                        imagePath = path,
                        gradient = listOf(Color(0xFF6366F1), Color(0xFF8B5CF6))
                    )
                }
            )
        )
    }
    // When the user's group is present it always comes first. For example, two photos give six
    // groups, and the first has id "you".
    return yours + demoStoryGroups
}
