/*
 * Draws the quiz hub as one lazy list built from three fixed lists in this file: filter chips,
 * category cards and recommended quizzes. Every tappable element reports back through onAction
 * with a fixed AppAction and 0, without saying which category or quiz was picked, while back goes
 * through onBack. The only local state is the index of the selected filter chip, saved across
 * configuration changes.
 */
package com.evdanex.pexo.ui.quiz

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.ui.app.AppAction
import com.evdanex.pexo.ui.components.PexoHeaderIconButton
import com.evdanex.pexo.ui.components.pexoClickable
import com.evdanex.pexo.ui.theme.PexoBackground
import com.evdanex.pexo.ui.theme.PexoCardWhite
import com.evdanex.pexo.ui.theme.PexoNewsBg
import com.evdanex.pexo.ui.theme.PexoQuiz
import com.evdanex.pexo.ui.theme.PexoQuizBg
import com.evdanex.pexo.ui.theme.PexoGamesBg
import com.evdanex.pexo.ui.theme.PexoTasksBg
import com.evdanex.pexo.ui.theme.PexoTextPrimary
import com.evdanex.pexo.ui.theme.PexoTextSecondary

/**
 * Each filter has either an emoji or an icon. The chip label joins whichever of emoji and label
 * are present, so Popular reads "🔥 Popular", while All reads just "All" with the Apps icon in
 * front.
 */
private val quizFilters = listOf(
    QuizFilter("All", icon = Icons.Filled.Apps),
    QuizFilter("Popular", emoji = "🔥"),
    QuizFilter("New", emoji = "✨"),
)

/**
 * Shown in a horizontal row. Each card's bg and emoji come from here, and its question count and
 * reward are printed as "N questions" and "+N coins".
 */
private val quizCategories = listOf(
    QuizCategoryCard("General Knowledge", 20, 50, PexoQuizBg, "🧠"),
    QuizCategoryCard("Sports", 15, 50, PexoGamesBg, "⚽"),
    QuizCategoryCard("Science", 15, 50, PexoNewsBg, "🔬"),
    QuizCategoryCard("Movies", 10, 50, PexoTasksBg, "🎬"),
)

// Every quiz pays 50 Peko Coins: the app adds 50 for each QuizPlay.
private val recommendedQuizzes = listOf(
    RecommendedQuiz("Bangladesh History", "15 questions · 5 min", 50, "📜", PexoQuizBg),
    RecommendedQuiz("Cricket Legends", "10 questions · 3 min", 50, "🏏", PexoGamesBg),
    RecommendedQuiz("World Capitals", "12 questions · 4 min", 50, "🌍", PexoNewsBg),
)

/** The quiz page: history, the live quiz, filters, categories and recommended quizzes. */
@Composable
fun QuizScreen(onBack: () -> Unit, onAction: (AppAction, Int) -> Unit) {
    // Index into quizFilters, starting at All; in this screen it only decides which chip shows as
    // selected.
    var filter by rememberSaveable { mutableIntStateOf(0) }
    LazyColumn(
        Modifier.fillMaxSize().background(PexoBackground),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The title takes the leftover width through weight, which pushes the history button to
        // the right edge; history is an app action, not a local screen.
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                PexoHeaderIconButton(contentDescription = "Back", onClick = onBack, icon = Icons.AutoMirrored.Filled.ArrowBack)
                Text("Quiz", Modifier.weight(1f).padding(start = 8.dp), color = PexoTextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                PexoHeaderIconButton(contentDescription = "Quiz history", onClick = { onAction(AppAction.QuizHistory, 0) }, icon = Icons.Filled.History)
            }
        }
        // Only the Join Live button is clickable and sends QuizJoinLive; the banner itself does
        // nothing on tap.
        item {
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(PexoQuiz).padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("Live Quiz", Modifier.weight(1f), color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Button(onClick = { onAction(AppAction.QuizJoinLive, 0) }) { Text("Join Live") }
            }
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // leadingIcon is null for the emoji filters, so those chips get no icon slot.
                quizFilters.forEachIndexed { i, f ->
                    FilterChip(
                        selected = i == filter,
                        onClick = { filter = i },
                        label = { Text(listOfNotNull(f.emoji, f.label).joinToString(" ")) },
                        leadingIcon = f.icon?.let { { Icon(it, null, Modifier.size(18.dp)) } },
                    )
                }
            }
        }
        item { Text("Categories", color = PexoTextPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold) }
        // This LazyRow inside an outer item scrolls sideways on its own, and the fixed 140 dp
        // width keeps the cards equal.
        item {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Every card sends the same QuizStart with 0; the category is not part of the
                // call.
                items(quizCategories) { c ->
                    Column(
                        Modifier.width(140.dp).clip(RoundedCornerShape(16.dp)).background(c.bg)
                            .pexoClickable { onAction(AppAction.QuizStart, 0) }.padding(12.dp),
                    ) {
                        Text(c.emoji, fontSize = 28.sp)
                        Text(c.title, color = PexoTextPrimary, fontWeight = FontWeight.Bold)
                        Text("${c.questions} questions", color = PexoTextSecondary, fontSize = 12.sp)
                        Text("+${c.reward} coins", color = PexoQuiz, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
        item { Text("Recommended", color = PexoTextPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold) }
        // Each recommended quiz is its own item in the outer list. The subtitle joins meta and
        // reward, for example "10 questions · 3 min · +R coins", and Play sends QuizPlay with 0
        // whatever the quiz.
        items(recommendedQuizzes) { q ->
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(PexoCardWhite).padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A 44 dp tile tinted with the quiz's iconBg holds the emoji.
                Box(Modifier.size(44.dp).clip(RoundedCornerShape(12.dp)).background(q.iconBg), contentAlignment = Alignment.Center) {
                    Text(q.emoji, fontSize = 22.sp)
                }
                Column(Modifier.weight(1f).padding(horizontal = 10.dp)) {
                    Text(q.title, color = PexoTextPrimary, fontWeight = FontWeight.Bold)
                    Text("${q.meta} · +${q.reward} coins", color = PexoTextSecondary, fontSize = 12.sp)
                }
                Button(onClick = { onAction(AppAction.QuizPlay, 0) }) { Text("Play") }
            }
        }
    }
}
