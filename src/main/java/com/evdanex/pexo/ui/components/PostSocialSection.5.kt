package com.evdanex.pexo.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.ui.theme.PexoPrimary
import com.evdanex.pexo.ui.theme.PexoTextSecondary

// Draws one social action: an icon or emoji with a label, which may bounce when tapped.
@Composable
private fun SocialAction(
    label: String,
    icon: ImageVector,
    active: Boolean,
    onClick: () -> Unit,
    bounce: Boolean = false,
    emoji: String? = null,
    color: Color? = null
) {
    // An explicit colour wins; otherwise the brand colour when active.
    val tint = color ?: if (active) PexoPrimary else PexoTextSecondary
    // This is created even when bounce is false, so the composable's remembered state keeps the
    // same shape whichever way bounce is set.
    val tap = rememberTapBounce()
    // Scaling happens in the graphics layer, so the row's measured size and its neighbours stay
    // put while it bounces. Without bounce the scale stays at 1 and taps skip the animation.
    Row(
        modifier = Modifier
            .graphicsLayer { val s = if (bounce) tap.scale else 1f; scaleX = s; scaleY = s }
            .pexoClickable { if (bounce) tap.play(); onClick() }
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // An emoji replaces the icon and ignores the tint.
        if (emoji != null) {
            Text(emoji, fontSize = 18.sp)
        } else {
            Icon(
                imageVector = icon, contentDescription = label,
                modifier = Modifier.size(20.dp), tint = tint
            )
        }
        Text(label, modifier = Modifier.padding(start = 6.dp), color = tint, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
}
