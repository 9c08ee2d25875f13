package com.evdanex.pexo.ui.notifications

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ChatBubble
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.MonetizationOn
import androidx.compose.material.icons.filled.Quiz
import androidx.compose.material.icons.outlined.AutoStories
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.ui.components.pexoClickable
import com.evdanex.pexo.ui.theme.PexoBackground
import com.evdanex.pexo.ui.theme.PexoCardWhite
import com.evdanex.pexo.ui.theme.PexoCoinGold
import com.evdanex.pexo.ui.theme.PexoPrimary
import com.evdanex.pexo.ui.theme.PexoTextPrimary
import com.evdanex.pexo.ui.theme.PexoTextSecondary

private val CardShape = RoundedCornerShape(18.dp)

private val notices = listOf(
    Notice("like", "Lena Voss", "liked your post", "2m", Icons.Filled.Favorite, Color(0xFFEF4444), true, NoticeDestination.Home),
    Notice("comment", "Theo Marsh", "commented: Nice one", "18m", Icons.Filled.ChatBubble, PexoPrimary, true, NoticeDestination.Comments),
    Notice("coins", "Peko Coins", "You earned 10 coins from Reels", "1h", Icons.Filled.MonetizationOn, PexoCoinGold, true, NoticeDestination.Wallet),
    Notice("story", "Ivy Carrow", "added a story", "3h", Icons.Outlined.AutoStories, Color(0xFF7C3AED), false, NoticeDestination.Story),
    Notice("quiz", "Live quiz", "A new quiz is ready to play", "5h", Icons.Filled.Quiz, Color(0xFF059669), false, NoticeDestination.Quiz),
)

@Composable
fun NotificationsScreen(
    onBack: () -> Unit,
    onOpen: (NoticeDestination) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read marks live only while this screen stays in composition. Plain remember does not survive
    // leaving the screen or a configuration change, so every notice shows as unread again
    // afterwards.
    var readIds by remember { mutableStateOf(emptySet<String>()) }
    // Derived on every recomposition from the fixed list. For example, with 5 notices and 2 ids
    // read, the header shows "3 new".
    val unreadCount = notices.count { it.id !in readIds }
    // System back takes the same path as the toolbar arrow.
    BackHandler(onBack = onBack)
    Column(modifier = modifier.fillMaxSize().background(PexoBackground)) {
        Row(
            modifier = Modifier.fillMaxWidth().background(PexoCardWhite).padding(start = 4.dp, end = 12.dp, top = 4.dp, bottom = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, null, tint = PexoTextPrimary, modifier = Modifier.size(22.dp)) }
            Column(modifier = Modifier.weight(1f)) {
                Text("Notifications", color = PexoTextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Text(if (unreadCount == 0) "You're all caught up" else "$unreadCount new", color = PexoTextSecondary, fontSize = 13.sp)
            }
            // Replaces the set with every id instead of adding to it. Once the count reaches 0,
            // this button is no longer composed.
            if (unreadCount > 0) Text("Mark all", color = PexoPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.clip(RoundedCornerShape(20.dp)).pexoClickable { readIds = notices.map { it.id }.toSet() }.padding(horizontal = 12.dp, vertical = 8.dp))
        }
        LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(horizontal = 16.dp, vertical = 14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            item { SectionLabel("Recent") }
            // Recent and Earlier items share one LazyColumn, so ids must be unique across both
            // filtered lists. A repeated key makes LazyColumn throw.
            items(notices.filter { it.recent }, key = { it.id }) { notice ->
                NoticeCard(notice, notice.id !in readIds) { readIds = readIds + notice.id; onOpen(notice.destination) }
            }
            item { SectionLabel("Earlier") }
            items(notices.filter { !it.recent }, key = { it.id }) { notice ->
                NoticeCard(notice, notice.id !in readIds) { readIds = readIds + notice.id; onOpen(notice.destination) }
            }
            // This footer is always shown, whatever the unread count.
            item { Text("You're all caught up", color = PexoTextSecondary, fontSize = 13.sp, modifier = Modifier.fillMaxWidth().padding(top = 18.dp), textAlign = TextAlign.Center) }
        }
    }
}

@Composable private fun SectionLabel(text: String, modifier: Modifier = Modifier) = Text(
    text,
    color = PexoTextSecondary,
    fontSize = 13.sp,
    fontWeight = FontWeight.SemiBold,
    modifier = modifier.padding(start = 4.dp, bottom = 2.dp),
)

@Composable private fun NoticeCard(notice: Notice, unread: Boolean, onClick: () -> Unit) {
    // The shadow is applied before clip so it is not cut off. Clip comes before background and the
    // click handler so the fill and ripple stay inside the rounded corners.
    Row(
        modifier = Modifier.fillMaxWidth()
            .shadow(6.dp, CardShape, ambientColor = Color.Black.copy(alpha = 0.04f), spotColor = Color.Black.copy(alpha = 0.06f))
            .clip(CardShape)
            .background(if (unread) Color(0xFFF4F8FF) else PexoCardWhite)
            .border(1.dp, if (unread) PexoPrimary.copy(alpha = 0.16f) else Color(0xFFE8ECF1), CardShape)
            .pexoClickable(onClick = onClick)
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 52dp box is 4dp larger than the 48dp avatar. This lets the bottom-end badge stick
        // out past the avatar's edge.
        Box(modifier = Modifier.size(52.dp)) {
            Box(modifier = Modifier.size(48.dp).clip(CircleShape).background(notice.tint.copy(alpha = 0.12f)), contentAlignment = Alignment.Center) {
                // The title must be non-empty, because first() throws on an empty string.
                Text(notice.title.first().toString(), color = notice.tint, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            }
            // The order of the modifiers matters here. A white disc is padded by 2dp and then
            // clipped and tinted again, which leaves a 2dp white ring around an 18dp tinted
            // circle.
            Box(
                modifier = Modifier.align(Alignment.BottomEnd).size(22.dp).clip(CircleShape).background(PexoCardWhite).padding(2.dp).clip(CircleShape).background(notice.tint),
                contentAlignment = Alignment.Center,
            ) {
                Icon(notice.icon, null, tint = Color.White, modifier = Modifier.size(12.dp))
            }
        }
        Column(modifier = Modifier.weight(1f).padding(start = 12.dp, end = 8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                buildAnnotatedString {
                    withStyle(SpanStyle(color = PexoTextPrimary, fontWeight = FontWeight.SemiBold)) { append(notice.title) }
                    append(" ")
                    withStyle(SpanStyle(color = PexoTextSecondary, fontWeight = FontWeight.Normal)) { append(notice.body) }
                },
                fontSize = 14.sp,
                lineHeight = 19.sp,
            )
            Text(notice.time, color = if (unread) PexoPrimary else PexoTextSecondary, fontSize = 12.sp, fontWeight = if (unread) FontWeight.SemiBold else FontWeight.Normal)
        }
        if (unread) Box(modifier = Modifier.size(8.dp).clip(CircleShape).background(PexoPrimary))
    }
}
