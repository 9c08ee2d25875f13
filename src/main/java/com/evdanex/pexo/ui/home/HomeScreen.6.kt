package com.evdanex.pexo.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.R
import com.evdanex.pexo.ui.app.AppAction
import com.evdanex.pexo.ui.components.LocalPexoAppViewModel
import com.evdanex.pexo.ui.story.rememberStoryBitmap
import com.evdanex.pexo.ui.theme.PexoCardWhite
import com.evdanex.pexo.ui.theme.PexoPrimary
import com.evdanex.pexo.ui.theme.PexoPrimaryLight
import com.evdanex.pexo.ui.theme.PexoTextPrimary

/**
 * Shared by the banner's Box clip and its image layer. At 0.dp both corners are square.
 */
private val PostBannerRadius = 0.dp
@Composable
private fun ProfileAvatar(size: Dp, modifier: Modifier = Modifier) {
    val vm = LocalPexoAppViewModel.current
    // The photo is requested at maxSize 256, whatever size the avatar is drawn at.
    val profilePhoto = rememberStoryBitmap(vm.profile.photoPath, maxDimension = 256)
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(
                Brush.linearGradient(
                    colors = listOf(PexoPrimaryLight, PexoPrimary)
                )
            )
            .border(2.dp, PexoCardWhite, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // Without a bitmap, a person icon on the gradient fills the circle instead.
        if (profilePhoto != null) {
            Image(
                bitmap = profilePhoto,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else {
            // The icon is 55% of the avatar, so a 40dp avatar gets a 22dp icon.
            Icon(
                imageVector = Icons.Filled.Person,
                contentDescription = null,
                modifier = Modifier.size(size * 0.55f),
                tint = Color.White
            )
        }
    }
}

@Composable
private fun PexoOfficialPost(
    onPlayLottery: () -> Unit,
    onAction: (AppAction, Int) -> Unit
) {
    FeedPostShell(
        postId = "home-pexo",
        likes = 1200,
        comments = 156,
        shares = 72,
        userName = "Pexo Official",
        isVerified = true,
        timeAgo = "2h",
        onAction = onAction,
        avatar = {
        }
    ) {
        Text(
            "🎉 আজ রাত ৮:৩০ টায় লাইভ লটারি ড্র!\nমোটরসাইকেল, টিভি ও স্মার্টফোন জিতুন 🏍️📺📱",
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
            color = PexoTextPrimary,
            fontSize = 15.sp,
            lineHeight = 22.sp
        )
        // Clickable lottery banner.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp)
                .clip(RoundedCornerShape(PostBannerRadius))
                .clickable { onPlayLottery() }
        ) {
            // Crop fills the full width at a fixed 140dp height, trimming whatever part of the
            // drawable falls outside that box.
            Image(
                painter = painterResource(R.drawable.lottery_hero_banner),
                contentDescription = "Pexo Lottery Live Now",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(140.dp)
                    .graphicsLayer {
                        // The image is clipped with the same shape as the enclosing Box, so the
                        // corners of both stay matched when PostBannerRadius changes.
                        shape = RoundedCornerShape(PostBannerRadius)
                        clip = true
                    },
                contentScale = ContentScale.Crop
            )
            // The Surface takes its own taps, so the Box's clickable does not fire as well. A tap
            // here reports OpenLottery with 0, then opens the lottery.
            Surface(
                onClick = {
                    onAction(AppAction.OpenLottery, 0)
                    onPlayLottery()
                },
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(12.dp),
                shape = RoundedCornerShape(20.dp),
                color = PexoCardWhite,
                shadowElevation = 4.dp
            ) {
            }
        }
    }
}
