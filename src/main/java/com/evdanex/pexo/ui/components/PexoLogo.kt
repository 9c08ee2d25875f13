/*
 * Draws the Pexo logo drawable at a given height, 22 dp by default, in a box 3.57 times as wide.
 */
package com.evdanex.pexo.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.evdanex.pexo.R

/**
 * Pexo brand logo image.
 */
@Composable
fun PexoLogo(
    style: PexoLogoStyle = PexoLogoStyle.Default,
    modifier: Modifier = Modifier,
    height: Dp = 22.dp,
) {
    // Fit scales the drawable to sit inside that box without cropping; for example, 22 dp tall
    // gives 78.54 dp wide.
    Image(
        painter = painterResource(R.drawable.logo_pexo),
        contentDescription = "Pexo",
        modifier = modifier
            .height(height)
            .width(height * 3.57f),
        contentScale = ContentScale.Fit,
    )
}
