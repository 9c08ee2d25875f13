/*
 * Renders a read-only detail view for one RemotePage: a header bar above a centred body showing an
 * icon, the page name and optional category and about text. The screen holds no state. Everything
 * shown comes from the page passed in, and both header buttons only invoke the caller's callbacks,
 * so navigation is left to the caller.
 */
package com.evdanex.pexo.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.data.model.RemotePage
import com.evdanex.pexo.ui.components.PexoHeaderIconButton
import com.evdanex.pexo.ui.theme.PexoBackground
import com.evdanex.pexo.ui.theme.PexoCardWhite
import com.evdanex.pexo.ui.theme.PexoPrimary
import com.evdanex.pexo.ui.theme.PexoTextPrimary
import com.evdanex.pexo.ui.theme.PexoTextSecondary

/**
 * The caller's modifier is applied only to the outer Column, so any sizing or padding passed in
 * wraps the whole screen, header included.
 */
@Composable
fun PageScreen(
    page: RemotePage,
    onBack: () -> Unit,
    onMenu: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(PexoBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header bar with the menu button at the start, the title in the middle and the back
        // button at the end, all centred vertically in a strip padded by 8 dp.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(PexoCardWhite)
                .padding(horizontal = 8.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            PexoHeaderIconButton(
                contentDescription = "Menu",
                onClick = onMenu,
                icon = Icons.Filled.Menu
            )
            // Weight 1f gives the title all the width left after the two fixed-size buttons, which
            // pushes the back button to the far end of the row.
            Text(
                text = page.name,
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 8.dp),
                color = PexoTextPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            // The AutoMirrored arrow flips direction under a right-to-left layout.
            PexoHeaderIconButton(
                contentDescription = "Back to profile",
                onClick = onBack,
                icon = Icons.AutoMirrored.Filled.ArrowBack
            )
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The padding comes after the background, so the flag glyph sits inside a 72 dp
            // circle, inset 18 dp on each side, leaving a 36 dp icon area.
            Icon(
                imageVector = Icons.Filled.Flag,
                contentDescription = null,
                modifier = Modifier
                    .size(72.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFE7F3FF))
                    .padding(18.dp),
                tint = PexoPrimary
            )

            Text(
                text = page.name,
                modifier = Modifier.padding(top = 14.dp),
                color = PexoTextPrimary,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold
            )

            // Category and about are each skipped when blank, so an empty or whitespace-only value
            // adds no text and no top-padding gap.
            if (page.category.isNotBlank()) {
                Text(
                    text = page.category,
                    modifier = Modifier.padding(top = 4.dp),
                    color = PexoTextSecondary,
                    fontSize = 15.sp
                )
            }

            if (page.about.isNotBlank()) {
                Text(
                    text = page.about,
                    modifier = Modifier.padding(top = 16.dp),
                    color = PexoTextPrimary,
                    fontSize = 16.sp
                )
            }
        }
    }
}
