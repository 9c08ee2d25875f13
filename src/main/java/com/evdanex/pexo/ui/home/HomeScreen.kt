/*
 * Builds the home feed as one scrolling LazyColumn: a top bar, a post composer, a horizontal
 * stories row, a short note, the user's own posts, then a fixed run of sample posts separated by
 * section headers. HomeScreen turns the story photos into story groups and hands every callback to
 * homeScreenLazyContent, which adds each row as its own lazy item. Every post goes through
 * FeedPostShell, which draws the author line, an optional friend button and a more icon, then the
 * post's content and its social section. DemoMediaPost builds on that shell and adds a tappable
 * gradient media block. Taps go back out through onAction with an AppAction and 0, or through the
 * navigation callbacks, and ProfileAvatar reads the profile from the view model held in
 * LocalPexoAppViewModel.
 */
package com.evdanex.pexo.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.evdanex.pexo.data.local.UserPost
import com.evdanex.pexo.ui.app.AppAction
import com.evdanex.pexo.ui.friends.FriendStatus
import com.evdanex.pexo.ui.story.storyGroups
import com.evdanex.pexo.ui.theme.PexoBackground
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.ui.Alignment
import com.evdanex.pexo.R
import com.evdanex.pexo.ui.components.HeaderOverflowMenu
import com.evdanex.pexo.ui.components.PexoHeaderIconButton
import com.evdanex.pexo.ui.components.PexoHeaderProfileButton
import com.evdanex.pexo.ui.components.PexoLogo
import com.evdanex.pexo.ui.components.PexoLogoStyle
import com.evdanex.pexo.ui.theme.PexoCardWhite
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.outlined.EmojiEmotions
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.Videocam as OutlinedVideocam
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.ui.theme.PexoPrimary
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import com.evdanex.pexo.ui.components.pexoClickable
import com.evdanex.pexo.ui.story.StoryGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.filled.Add
import com.evdanex.pexo.ui.theme.PexoTextPrimary
import androidx.compose.foundation.Image
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import com.evdanex.pexo.ui.story.rememberStoryBitmap
import androidx.compose.foundation.border
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Surface
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import com.evdanex.pexo.ui.components.LocalPexoAppViewModel
import com.evdanex.pexo.ui.theme.PexoPrimaryLight
import androidx.compose.runtime.remember
import com.evdanex.pexo.data.local.userPostTimeAgo
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Verified
import com.evdanex.pexo.ui.components.PostSocialSection
import com.evdanex.pexo.ui.friends.FriendActionButton
import com.evdanex.pexo.ui.friends.friendButtonLabel
import com.evdanex.pexo.ui.theme.PexoTextSecondary

/**
 * Color of every HorizontalDivider in this file; DemoAvatar's border writes out the same value.
 */
private val FeedDivider = Color(0xFFE4E6EB)
/**
 * Grey used for the composer prompt text and for the quick button labels.
 */
private val ComposerHint = Color(0xFF65676B)
private val StoryCardWidth = 112.dp
private val StoryCardHeight = 176.dp
private val PostBannerRadius = 14.dp

@Composable
private fun FeedGap() {
    Spacer(
        Modifier
            .fillMaxWidth()
            .height(8.dp)
            .background(PexoBackground),
    )
}

/**
 * Every callback except onOpenReels has a no-op default, so a caller can wire only what it needs,
 * and friendStatus reports NONE for every author id unless replaced. HomeScreen keeps no state
 * itself; it reads its arguments and passes them down.
 */
@Composable
fun HomeScreen(
    onOpenReels: () -> Unit,
    onOpenFeed: () -> Unit = {},
    onOpenQuiz: () -> Unit = {},
    onOpenLottery: () -> Unit = {},
    onOpenProfile: () -> Unit = {},
    onAction: (AppAction, Int) -> Unit = { _, _ -> },
    myStoryPhotos: List<String> = emptyList(),
    onOpenStory: (String) -> Unit = {},
    userPosts: List<UserPost> = emptyList(),
    onCreatePost: () -> Unit = {},
    friendStatus: (String) -> FriendStatus = { FriendStatus.NONE },
    onFriendClick: (String) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // storyGroups runs on each composition of HomeScreen, so a changed myStoryPhotos list shows in
    // the stories row on the next recomposition.
    val stories = storyGroups(myStoryPhotos)
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(PexoBackground),
    ) {
        // Passing this LazyColumn's scope lets homeScreenLazyContent add its rows straight into
        // this one list.
        homeScreenLazyContent(
            userPosts = userPosts,
            onOpenProfile = onOpenProfile,
            onAction = onAction,
            onCreatePost = onCreatePost,
            onOpenReels = onOpenReels,
            stories = stories,
            onOpenStory = onOpenStory,
            onOpenLottery = onOpenLottery,
            onOpenQuiz = onOpenQuiz,
            friendStatus = friendStatus,
            onFriendClick = onFriendClick,
        )
    }
}

/**
 * Adds the feed rows in a fixed order: top bar, composer, stories row, note, the user's own posts
 * in list order, then the sample posts with their headers. HomeScreen passes every argument by
 * name, so this parameter order need not match the call.
 */
private fun LazyListScope.homeScreenLazyContent(
    userPosts: List<UserPost>,
    onOpenProfile: () -> Unit,
    onOpenReels: () -> Unit,
    onAction: (AppAction, Int) -> Unit,
    onOpenStory: (String) -> Unit,
    onCreatePost: () -> Unit,
    onOpenLottery: () -> Unit,
    onOpenQuiz: () -> Unit,
    stories: List<StoryGroup>,
    friendStatus: (String) -> FriendStatus,
    onFriendClick: (String) -> Unit,
) {
    // Each fixed section is a separate item, so the list composes only the sections near the
    // viewport.
    item { HomeTopBar(onOpenProfile = onOpenProfile, onAction = onAction) }
    item { CreatePostSection(onCreatePost = onCreatePost, onOpenReels = onOpenReels, onAction = onAction) }
    item {
        StoriesSection(
            stories = stories,
            onAction = onAction,
            onOpenStory = onOpenStory,
        )
    }
    item { Disclaimer() }
    // User posts are keyed by id, and Compose requires keys to be unique within a lazy list, so
    // two posts sharing an id fail at runtime. With keys, a post keeps its remembered state, such
    // as its loaded bitmap, when posts are inserted above it. An empty list adds no rows, and the
    // sample posts follow the note directly.
    items(
        count = userPosts.size,
        key = { userPosts[it].id },
    ) { index ->
        UserMadePost(post = userPosts[index], onAction = onAction)
    }
    // Only the last three posts receive friendStatus and onFriendClick, keyed by their author's id.
    item { PexoOfficialPost(onPlayLottery = onOpenLottery, onAction = onAction) }
    item { FeaturedCouponHeader() }
    item { RafiAhmedPost(onAction = onAction) }
    item { FeaturedCouponHeader() }
    item {
        // friendStatus is looked up with a fixed author id, and the click lambda binds the same
        // id, so the button's label and its action always refer to one author.
        TanjinaIslamPost(
            onOpenQuiz = onOpenQuiz,
            onAction = onAction,
            friendStatus = friendStatus("tanjina"),
            onFriendClick = { onFriendClick("tanjina") },
        )
    }
    item { FeaturedDesiCoinHeader() }
    item {
        // Same pattern with its own fixed id; onOpenReels also serves as this post's media action.
        SakibHasanPost(
            onOpenReels = onOpenReels,
            onAction = onAction,
            friendStatus = friendStatus("sakib"),
            onFriendClick = { onFriendClick("sakib") },
        )
    }
    item { FeaturedFindFriendsHeader() }
    // This post goes through FeedPostShell with no media block, so only its text and the friend
    // button differ from the text-only post above.
    item {
        NusratJahanPost(
            onAction = onAction,
            friendStatus = friendStatus("nusrat"),
            onFriendClick = { onFriendClick("nusrat") },
        )
    }
    item { FeaturedFindFriendsHeader() }
}

/** Sizes shared by the feed's post headers. */
private object ConfigTokens {
    /**
     * Width and height of the avatar that the user, text-only and demo posts pass to
     * FeedPostShell.
     */
    val feedAvatarSize = 40.dp
}

@Composable
private fun Disclaimer() {
    // A plain text row with no background of its own, so it sits on the LazyColumn's background.
    // It comes after the stories row and above the user's own posts as well as the samples.
    Text(
        "Featured posts below are samples.",
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
        color = PexoTextSecondary,
        fontSize = 12.sp,
    )
}

// A featured section's header: a gap, then the section's title on a white row.
@Composable
private fun FeaturedHeader(title: String) {
    // The gap comes first, so each header sets its section apart from the card above it.
    FeedGap()
    Text(
        title,
        modifier = Modifier.fillMaxWidth().background(PexoCardWhite).padding(horizontal = 12.dp, vertical = 8.dp),
        color = PexoTextPrimary,
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold,
    )
}

/**
 * The three headers below differ only in title, and each call emits its own FeedGap.
 */
@Composable
private fun FeaturedCouponHeader() = FeaturedHeader("Coupons")

@Composable
private fun FeaturedDesiCoinHeader() = FeaturedHeader("Desi Coin")

@Composable
private fun FeaturedFindFriendsHeader() = FeaturedHeader("Find Friends")

/**
 * White bar with the logo at the start and the buttons at the end, pushed apart by SpaceBetween.
 * The divider is emitted after the Row, outside its padding, so it spans the full width.
 */
@Composable
private fun HomeTopBar(
    onOpenProfile: () -> Unit,
    onAction: (AppAction, Int) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(PexoCardWhite)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PexoLogo(style = PexoLogoStyle.Header, height = 22.dp)
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Messages is reported through onAction with 0 and handled by the caller, while the
            // profile button calls onOpenProfile directly.
            PexoHeaderIconButton(
                contentDescription = "Messages",
                onClick = { onAction(AppAction.Messages, 0) },
                iconRes = R.drawable.ic_header_messages,
                iconSize = 26.dp,
            )
            HeaderOverflowMenu()
            PexoHeaderProfileButton(onClick = onOpenProfile)
        }
    }
    HorizontalDivider(color = FeedDivider)
}

// Post composer card: avatar, prompt field and a row of quick action buttons.
@Composable
private fun CreatePostSection(onCreatePost: () -> Unit, onOpenReels: () -> Unit, onAction: (AppAction, Int) -> Unit) {
    // Tapping the prompt pill calls onCreatePost; the quick buttons below report actions through
    // onAction instead.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(PexoCardWhite)
            .padding(top = 12.dp, bottom = 10.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ProfileAvatar(size = 40.dp)
            // weight(1f) gives the pill all the width left after the 40dp avatar and its 10dp
            // start padding. Clip precedes background, so the grey fill is rounded, and the
            // padding after clickable puts the inner spacing inside the tappable pill.
            Row(
                modifier = Modifier
                    .padding(start = 10.dp)
                    .weight(1f)
                    .clip(RoundedCornerShape(24.dp))
                    .background(PexoBackground)
                    .clickable(onClick = onCreatePost)
                    .padding(horizontal = 14.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The prompt's weight(1f) pushes the media icon to the pill's end. The icon itself
                // has no click handler; the whole pill takes the tap.
                Text(
                    "What's on your mind?",
                    color = ComposerHint,
                    modifier = Modifier.weight(1f),
                    fontSize = 15.sp
                )
                Icon(
                    imageVector = Icons.Outlined.Image,
                    contentDescription = "Add media",
                    tint = PexoPrimary,
                    modifier = Modifier.size(20.dp)
                )
            }
        }
        // Separates the prompt row from the quick buttons; its top and bottom padding set the
        // spacing around it.
        HorizontalDivider(
            color = FeedDivider,
            modifier = Modifier.padding(top = 14.dp, bottom = 6.dp)
        )
        // SpaceEvenly spreads the four buttons across the card width with equal gaps between and
        // around them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // Every quick button passes 0 as the second argument.
            ComposerQuickButton("Live", Icons.Filled.Videocam, Color(0xFFE41E3F)) {
                onAction(AppAction.LiveVideo, 0)
            }
            ComposerQuickButton("Photo", Icons.Outlined.Image, Color(0xFF45BD62)) {
                onAction(AppAction.ChoosePhoto, 0)
            }
            // The Video button does two things in order: it reports OpenReels through onAction,
            // then navigates with onOpenReels. The other three buttons only report.
            ComposerQuickButton("Video", Icons.Outlined.OutlinedVideocam, Color(0xFF8B5CF6)) {
                onAction(AppAction.OpenReels, 0)
                onOpenReels()
            }
            ComposerQuickButton("Feeling", Icons.Outlined.EmojiEmotions, Color(0xFFF7B928)) {
                onAction(AppAction.Feeling, 0)
            }
        }
    }
    HorizontalDivider(color = FeedDivider)
}

/**
 * Icon and label in a rounded tappable row. Clip precedes pexoClickable and the padding follows
 * it, so the padding lies inside the tappable area.
 */
@Composable
private fun ComposerQuickButton(
    label: String,
    icon: ImageVector,
    tint: Color,
    onClick: () -> Unit = {},
) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .pexoClickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description; the label beside it is the button's only text.
        Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = tint)
        Text(label, modifier = Modifier.padding(start = 6.dp), color = ComposerHint, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
}
/**
 * The create card is always the first item, then one card per story group. Story cards are keyed
 * by story.id, which must be unique among the groups. Tapping a story card passes its id to
 * onOpenStory, while the create card reports CreateStory through onAction with 0.
 */
@Composable
internal fun StoriesSection(
    stories: List<StoryGroup>,
    onAction: (AppAction, Int) -> Unit,
    onOpenStory: (String) -> Unit,
) {
    LazyRow(
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        item {
            CreateStoryCard(onClick = { onAction(AppAction.CreateStory, 0) })
        }

        // Each card shows only its group's first frame, both gradient and image, so each group
        // needs at least one frame for first() to return.
        items(items = stories, key = { it.id }) { story ->
            StoryCard(
                name = story.author,
                gradient = story.frames.first().gradient,
                imagePath = story.frames.first().imagePath,
                onClick = { onOpenStory(story.id) },
            )
        }
    }
}

/**
 * The create card is 110x180dp, larger in both directions than the 80x136dp story cards, so the
 * items in the row differ in size.
 */
private val CreateStoryCardWidth = 110.dp
private val CreateStoryCardHeight = 180.dp

// Story card with a tinted banner, an add button, the user's avatar and a caption.
@Composable
private fun CreateStoryCard(onClick: () -> Unit) {
    // The Box draws its children in order: the band first, then the button, avatar and caption
    // over it. The band is 0.72 of the card height, 180 × 0.72 = 129.6dp, which leaves the white
    // lower part for the avatar and caption.
    Box(
        modifier = Modifier
            .width(CreateStoryCardWidth)
            .height(CreateStoryCardHeight)
            .clip(RoundedCornerShape(12.dp))
            .background(PexoCardWhite)
            .pexoClickable(onClick = onClick),
        contentAlignment = Alignment.TopStart,
    ) {
        // Tinted top band
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(CreateStoryCardHeight * 0.72f)
                .background(Color(0xFFEFF6FF)),
        )
        // Circular add button at the top
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 12.dp)
                .size(40.dp)
                .clip(CircleShape)
                .background(PexoPrimary),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = Icons.Filled.Add,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = androidx.compose.ui.graphics.Color.White,
            )
        }
        // Avatar above the caption
        ProfileAvatar(size = 36.dp, modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 28.dp))
        // The avatar and the caption both align to BottomCenter; their bottom paddings, 28dp and
        // 8dp, stack the avatar above the caption instead of overlapping it.
        Text(
            text = "Create Story",
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 8.dp),
            color = PexoTextPrimary,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

// Story card: draws a story's image over its gradient, an initial badge and the name
// at the bottom, inside a tappable rounded frame.
@Composable
private fun StoryCard(
    name: String,
    gradient: List<Color>,
    imagePath: String?,
    onClick: () -> Unit
) {
    // Requested at maxDimension 480. When rememberStoryBitmap returns null, the gradient
    // background is all that shows behind the badge and name.
    val photo = rememberStoryBitmap(imagePath, 480)
    // Sized by StoryItemWidth and StoryItemHeight, 80x136dp. Clip precedes background and
    // pexoClickable, so the gradient and the photo drawn inside are cut to the 12dp rounded
    // corners.
    Box(
        Modifier
            .width(StoryItemWidth)
            .height(StoryItemHeight)
            .clip(RoundedCornerShape(12.dp))
            .background(Brush.linearGradient(gradient))
            .pexoClickable(onClick = onClick),
        contentAlignment = Alignment.TopStart,
    ) {
        photo?.let {
            Image(it, name, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
        // Badge with the first character of the name; the name must not be empty for first() to
        // return a character.
        Box(
            Modifier
                .padding(8.dp)
                .size(34.dp)
                .clip(CircleShape)
                .background(PexoCardWhite.copy(alpha = .95f)),
            contentAlignment = Alignment.Center,
        ) {
            Text(name.first().toString(), color = PexoPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
        // The caption sits on a scrim that fades from transparent to 55% black, which darkens the
        // photo behind the white text. Long names are cut to one line with an ellipsis.
        Text(
            text = name,
            color = Color.White,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = .55f))))
                .padding(horizontal = 8.dp, vertical = 10.dp),
        )
    }
}

/**
 * Story card size, used only by StoryCard.
 */
private val StoryItemWidth = 80.dp
private val StoryItemHeight = 136.dp

/**
 * Shared by the banners' Box clip and image layer. At 0.dp both corners are square; raising it rounds
 * the media without other changes.
 */
private val FeedBannerRadius = 0.dp
/**
 * Shows the current profile photo from the view model, cropped to a circle, or a white Person icon
 * over the gradient when no bitmap is available. Every caller shows the same user's photo and only
 * the size differs. The icon is 0.55 of the avatar size, so a 40dp avatar gets a 22dp icon.
 */
@Composable
private fun ProfileAvatar(size: Dp, modifier: Modifier = Modifier) {
    val vm = LocalPexoAppViewModel.current
    // The photo is requested at maxDimension 256, whatever size the avatar is drawn at.
    val profilePhoto = rememberStoryBitmap(vm.profile.photoPath, maxDimension = 256)
    // The border comes after the clip and draws over the Box's content, so the 2dp white ring lies
    // inside the circle and over the photo's edge.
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
        if (profilePhoto != null) {
            Image(
                bitmap = profilePhoto,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else {
            Icon(
                imageVector = Icons.Filled.Person,
                contentDescription = null,
                modifier = Modifier.size(size * 0.55f),
                tint = Color.White
            )
        }
    }
}

/**
 * Announcement post with fixed counts and a verified author line. Its body is a text and a
 * clickable banner image with a button laid over it.
 */
@Composable
private fun PexoOfficialPost(
    onPlayLottery: () -> Unit,
    onAction: (AppAction, Int) -> Unit
) {
    FeedPostShell(
        postId = "home-pexo",
        baseLikes = 1200,
        baseComments = 156,
        baseShares = 72,
        authorName = "Pexo Official",
        verified = true,
        timeAgo = "2h",
        onAction = onAction,
        avatarContent = {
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
                .clip(RoundedCornerShape(FeedBannerRadius))
                .clickable { onPlayLottery() }
        ) {
            // The banner is 140dp high and cropped to fill the width, so parts of the image may be
            // cut off depending on the screen width.
            Image(
                painter = painterResource(R.drawable.lottery_hero_banner),
                contentDescription = "Pexo Lottery Live Now",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(140.dp)
                    .graphicsLayer {
                        // The image is clipped with the same shape as the enclosing Box, so the
                        // corners of both stay matched when FeedBannerRadius changes.
                        shape = RoundedCornerShape(FeedBannerRadius)
                        clip = true
                    },
                contentScale = ContentScale.Crop
            )
            // There are two tap paths: the button reports OpenLottery through onAction and then
            // calls onPlayLottery, while a tap elsewhere on the banner only calls onPlayLottery.
            // The Surface handles its own clicks, so a tap on the button does not also fire the
            // Box's clickable.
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
                Text("Play Lottery", modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp), color = PexoPrimary)
            }
        }
    }
}

/**
 * A post the user made, shown with the current profile's name and avatar rather than anything
 * stored on the post; a blank profile name shows as "You". The time label comes from
 * userPostTimeAgo on post.createdAt, and post.id is the id the social section receives.
 */
@Composable
fun UserMadePost(post: UserPost, onAction: (AppAction, Int) -> Unit) {
    val vm = LocalPexoAppViewModel.current
    val profile = vm.profile
    // Requested at maxDimension 1080, larger than the 480 used for story cards and the 256 used
    // for avatars.
    val bmp = rememberStoryBitmap(post.imagePath, maxDimension = 1080)
    val displayName = profile.name.ifBlank { "You" }
    // Posts made by the user start from zero likes, zero comments and zero shares, unlike the
    // fixed posts below.
    FeedPostShell(
        postId = post.id,
        baseLikes = 0,
        baseComments = 0,
        baseShares = 0,
        authorName = displayName,
        verified = false,
        timeAgo = userPostTimeAgo(post.createdAt),
        onAction = onAction,
        avatarContent = { ProfileAvatar(size = ConfigTokens.feedAvatarSize) },
    ) {
        // Text and image are each optional, so a post with blank text and no loaded image shows
        // only its header and social section.
        if (post.text.isNotBlank()) {
            Text(
                post.text,
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                color = PexoTextPrimary,
                fontSize = 15.sp,
            )
        }
        if (bmp != null) {
            // The image has a fixed 240dp height and is cropped to the full width, whatever its
            // aspect ratio. The top padding comes before the height, so the row is 248dp and the
            // image area stays 240dp.
            Image(
                bitmap = bmp,
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp).height(240.dp),
                contentScale = ContentScale.Crop,
            )
        }
    }
}

/**
 * Text-only sample post with fixed counts. It passes neither friendStatus nor onFriendClick to
 * FeedPostShell, so it never shows a friend button.
 */
@Composable
fun RafiAhmedPost(onAction: (AppAction, Int) -> Unit) {
    FeedPostShell(
        postId = "home-rafi",
        baseLikes = 842,
        baseComments = 48,
        baseShares = 12,
        authorName = "Rafi Ahmed",
        verified = false,
        timeAgo = "3h",
        onAction = onAction,
        avatarContent = { ProfileAvatar(size = ConfigTokens.feedAvatarSize) },
        content = {
            Text(
                "Just finished a 5K run around Mirpur Lake. Morning vibes are unbeatable! 🏃‍♂️",
                modifier = Modifier.fillMaxWidth().padding(12.dp),
                color = PexoTextPrimary,
                fontSize = 15.sp,
            )
        },
    )
}

/**
 * Sample post with a gradient media block that opens the quiz; it fixes the gradients, counts and
 * texts and hands them to DemoMediaPost along with the friend state.
 */
@Composable
fun TanjinaIslamPost(
    onOpenQuiz: () -> Unit,
    onAction: (AppAction, Int) -> Unit,
    friendStatus: FriendStatus,
    onFriendClick: () -> Unit,
) {
    val bg = listOf(Color(0xFF14B8A6), Color(0xFF059669))
    val accent = listOf(Color(0xFF7C3AED), Color(0xFF4F46E5))
    // remember, keyed on both callbacks, keeps one lambda across recompositions and builds a new
    // one only when either callback changes. The lambda reports OpenQuiz through onAction before
    // calling onOpenQuiz.
    val openQuiz = remember(onAction, onOpenQuiz) {
        { onAction(AppAction.OpenQuiz, 0); onOpenQuiz() }
    }
    DemoMediaPost(
        postId = "home-tanjina",
        baseLikes = 524,
        baseComments = 31,
        baseShares = 9,
        authorName = "Tanjina Islam",
        verified = false,
        timeAgo = "5h",
        avatarInitial = "T",
        avatarGradient = bg,
        text = "Daily quiz challenge completed! 🧠 Earned 50 Peko Coins today 💰",
        mediaGradient = accent,
        mediaHeight = 180.dp,
        overlayLabel = "Play Quiz →",
        onMediaClick = openQuiz,
        onAction = onAction,
        friendStatus = friendStatus,
        onFriendClick = onFriendClick,
    )
}

/**
 * Same shape as the quiz post, with a taller 240dp media block whose tap reports OpenReels and
 * then calls onOpenReels.
 */
@Composable
fun SakibHasanPost(
    onOpenReels: () -> Unit,
    onAction: (AppAction, Int) -> Unit,
    friendStatus: FriendStatus,
    onFriendClick: () -> Unit,
) {
    val bg = listOf(Color(0xFF0EA5E9), Color(0xFF2563EB))
    val accent = listOf(Color(0xFFDB2777), Color(0xFF7C3AED))
    val openReels = remember(onAction, onOpenReels) {
        { onAction(AppAction.OpenReels, 0); onOpenReels() }
    }
    DemoMediaPost(
        postId = "home-sakib",
        baseLikes = 2100,
        baseComments = 89,
        baseShares = 24,
        authorName = "Sakib Hasan",
        verified = true,
        timeAgo = "6h",
        avatarInitial = "S",
        avatarGradient = bg,
        text = "New reel is live! Watch and earn Peko Coins 🎬✨",
        mediaGradient = accent,
        mediaHeight = 240.dp,
        overlayLabel = "Watch Reels",
        onMediaClick = openReels,
        onAction = onAction,
        friendStatus = friendStatus,
        onFriendClick = onFriendClick,
    )
}

/**
 * Text-only sample post that, unlike the other text-only one, receives a friend status and click
 * handler, so FeedPostShell can show a friend button on it.
 */
@Composable
fun NusratJahanPost(
    onAction: (AppAction, Int) -> Unit,
    friendStatus: FriendStatus,
    onFriendClick: () -> Unit,
) {
    FeedPostShell(
        postId = "home-nusrat",
        baseLikes = 318,
        baseComments = 22,
        baseShares = 5,
        authorName = "Nusrat Jahan",
        verified = false,
        timeAgo = "8h",
        onAction = onAction,
        friendStatus = friendStatus,
        onFriendClick = onFriendClick,
        avatarContent = { ProfileAvatar(size = ConfigTokens.feedAvatarSize) },
        content = {
            Text(
                "Enjoying the rain today. Tea + Pexo — what a combo. ☕",
                modifier = Modifier.fillMaxWidth().padding(12.dp),
                color = PexoTextPrimary,
                fontSize = 15.sp,
            )
        },
    )
}

/**
 * Fills FeedPostShell with one text and a gradient media block labelled by overlayLabel. The
 * avatar is DemoAvatar built from the given initial and gradient, not the profile photo.
 * friendStatus and onFriendClick default to null, which leaves out the friend button.
 */
@Composable
private fun DemoMediaPost(
    postId: String,
    baseLikes: Int,
    baseComments: Int,
    baseShares: Int,
    authorName: String,
    verified: Boolean,
    timeAgo: String,
    avatarInitial: String,
    avatarGradient: List<Color>,
    text: String,
    mediaGradient: List<Color>,
    mediaHeight: Dp,
    overlayLabel: String,
    onMediaClick: () -> Unit,
    onAction: (AppAction, Int) -> Unit,
    friendStatus: FriendStatus? = null,
    onFriendClick: (() -> Unit)? = null,
) {
    FeedPostShell(
        postId = postId, baseLikes = baseLikes, baseComments = baseComments, baseShares = baseShares,
        authorName = authorName, verified = verified, timeAgo = timeAgo,
        onAction = onAction,
        friendStatus = friendStatus,
        onFriendClick = onFriendClick,
        avatarContent = { DemoAvatar(avatarInitial, avatarGradient) },
    ) {
        Text(
            text,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
            color = PexoTextPrimary,
            fontSize = 15.sp,
            lineHeight = 22.sp,
        )
        // Modifier order matters here: padding comes before height, so the whole Box is
        // mediaHeight plus 16dp, and the padding is neither clipped, painted nor clickable. Clip
        // comes before background, so the gradient follows FeedBannerRadius.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp)
                .height(mediaHeight)
                .clip(RoundedCornerShape(FeedBannerRadius))
                .background(Brush.linearGradient(mediaGradient))
                .clickable(onClick = onMediaClick),
            contentAlignment = Alignment.Center,
        ) {
            // The overlay button and the block behind it call the same onMediaClick, so a tap
            // anywhere in the block has the same effect. The block's contentAlignment centers the
            // button.
            Surface(
                onClick = onMediaClick,
                shape = RoundedCornerShape(20.dp),
                color = PexoCardWhite.copy(alpha = 0.95f),
                shadowElevation = 4.dp,
            ) {
                Text(overlayLabel)
            }
        }
    }
}

/**
 * Circle of feedAvatarSize filled with the gradient, ringed by a 2dp border, with the initial in
 * white bold at its center. The initial is drawn exactly as given, so a longer string shows in
 * full.
 */
@Composable
internal fun DemoAvatar(initial: String, gradient: List<Color>) {
    Box(
        modifier = Modifier
            .size(ConfigTokens.feedAvatarSize)
            .clip(CircleShape)
            .background(Brush.linearGradient(gradient))
            .border(2.dp, Color(0xFFE4E6EB), CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Text(initial, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}

// Draws one feed post: its card, author line, time, friend action, more menu, and social section.
@Composable
private fun FeedPostShell(
    postId: String,
    baseLikes: Int,
    baseComments: Int,
    baseShares: Int,
    authorName: String,
    verified: Boolean,
    timeAgo: String,
    onAction: (AppAction, Int) -> Unit,
    friendStatus: FriendStatus? = null,
    onFriendClick: (() -> Unit)? = null,
    avatarContent: @Composable () -> Unit,
    content: @Composable () -> Unit,
) {
    // Each post is one white column: the header row, then content(), then PostSocialSection with
    // the post id and its base counts. Every post in this feed is drawn here, so a change to the
    // header shows on all of them.
    Column(Modifier.fillMaxWidth().background(PexoCardWhite)) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // avatarContent is composed as given; this shell applies no size, so each caller sizes
            // its own avatar.
            avatarContent()
            // weight(1f) gives the name and time column the space between the avatar and the
            // trailing buttons, which keeps the friend button and the more icon at the row's end.
            Column(Modifier.padding(start = 10.dp).weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(authorName, fontSize = 15.sp, fontWeight = FontWeight.Bold, color = PexoTextPrimary)
                    if (verified) {
                        Icon(Icons.Filled.Verified, null, modifier = Modifier.padding(start = 4.dp).size(16.dp), tint = PexoPrimary)
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(timeAgo, fontSize = 12.sp, color = PexoTextSecondary)
                    Text(" \u00B7 ", fontSize = 12.sp, color = PexoTextSecondary)
                    Icon(Icons.Filled.Public, null, modifier = Modifier.size(12.dp), tint = PexoTextSecondary)
                }
            }
            // The friend button needs a status other than null or REMOVED and a non-null click
            // handler. NONE and INCOMING show a filled button and any other status an unfilled
            // one, so posts that pass null for either argument never show it.
            if (friendStatus != null && friendStatus != FriendStatus.REMOVED && onFriendClick != null) {
                val label = friendButtonLabel(friendStatus)
                val isPrimary = friendStatus == FriendStatus.NONE || friendStatus == FriendStatus.INCOMING
                FriendActionButton(
                    label = label,
                    filled = isPrimary,
                    onClick = onFriendClick,
                    modifier = Modifier.padding(end = 8.dp),
                )
            }
            // The more icon reports PostMore with 0, whichever post it sits on.
            Icon(
                Icons.Filled.MoreHoriz, "More",
                Modifier.size(22.dp).pexoClickable { onAction(AppAction.PostMore, 0) },
                tint = PexoTextSecondary,
            )
        }
        content()
        // The social section goes under the content and gets the base counts; the user's own posts
        // pass zero for all three.
        PostSocialSection(postId, baseLikes, baseComments, baseShares)
    }
}

