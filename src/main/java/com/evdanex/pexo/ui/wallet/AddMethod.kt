/*
 * Immutable data class with value equality over all fields; every field except id and label has a
 * default, so a mark with a Color.Transparent background is optional.
 */
package com.evdanex.pexo.ui.wallet

import androidx.compose.ui.graphics.Color

data class AddMethod(
    val id: String,
    val label: String,
    val icon: Int? = null,
    val bangla: Boolean = false,
    val mark: String = "",
    val markBg: Color = Color.Transparent,
)
