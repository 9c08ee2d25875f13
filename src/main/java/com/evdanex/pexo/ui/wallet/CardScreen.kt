/*
 * Draws a fixed placeholder screen for the card feature: a header row with a round back button and
 * a title, then the card artwork scaled to the screen width, then two centred lines of coming-soon
 * text. The one onBack callback serves both the system back gesture and the on-screen button, so
 * both leave the screen the same way. Nothing is remembered between recompositions, so every pass
 * draws the same content.
 */
package com.evdanex.pexo.ui.wallet

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evdanex.pexo.R
import com.evdanex.pexo.ui.components.pexoClickable

// Card screen: back button + "Card" title, the card artwork below,
// then the coming-soon copy in English and Bengali.

private val PageBg = Color(0xFFFBFDFF)

/**
 * onBack is the screen's only output, and the caller's modifier is applied to the outer Column
 * before its own fillMaxSize and background.
 */
@Composable
fun CardScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // While this composable is in composition, BackHandler takes the system back event and passes
    // it to onBack, so the gesture and the header button act alike.
    BackHandler(onBack = onBack)

    // The column stacks from the top-left; the header and the image fill the width anyway, and
    // only the two text lines at the end override the Start alignment to centre themselves.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(PageBg),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Header — back button + centered "Card" title.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // background comes after clip, so the white fill is cut to the circle, and the click
            // handler is attached last, on the same 36dp box.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .size(36.dp)
                    .shadow(
                        elevation = 3.dp,
                        shape = CircleShape,
                        ambientColor = Color.Black.copy(alpha = 0.08f),
                        spotColor = Color.Black.copy(alpha = 0.08f),
                    )
                    // Hairline border: half a physical pixel wide.
                    .border(with(LocalDensity.current) { 0.5f.toDp() }, Hairline, CircleShape)
                    .clip(CircleShape)
                    .background(Color.White)
                    .pexoClickable(onClick = onBack),
                contentAlignment = Alignment.Center,
            ) {
                // An 18dp icon centred in the 36dp box leaves 9dp on each side; the AutoMirrored
                // arrow flips in right-to-left layouts.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                    tint = Ink,
                    modifier = Modifier.size(18.dp),
                )
            }

            // Both header children share one Box, so the title is centred on the whole padded
            // width, not on the space left after the button.
            Text(
                text = "Card",
                modifier = Modifier.align(Alignment.Center),
                color = Ink,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }

        // Card artwork — aspect ratio preserved, width inset 12dp.
        Image(
            painter = painterResource(R.drawable.pexo_card),
            contentDescription = "Pexo Card",
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp),
            contentScale = ContentScale.FillWidth,
        )

        // The column's default alignment is Start, so this text needs its own CenterHorizontally;
        // the 8dp top padding spaces it from the artwork.
        Text(
            text = "Coming soon",
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 8.dp),
            color = Ink,
            fontSize = 22.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // The secondary line uses Muted and BanglaFont rather than the default family, with 4dp of
        // space under the heading.
        Text(
            text = "কার্ড শিগগিরই আসছে",
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 4.dp),
            color = Muted,
            fontSize = 14.sp,
            fontFamily = BanglaFont,
        )
    }
}
