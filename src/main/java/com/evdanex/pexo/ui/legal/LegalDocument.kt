/*
 * Renders a full legal text screen, either terms or privacy, in English or Bangla depending on a
 * single flag. The composable picks a title for the kind, draws a header row with a back icon and
 * that title, then a last-updated line. It then lays out every section that `sections` returns for
 * that kind, as a title and a body, in list order. It keeps no state of its own: the caller owns
 * the language choice and navigation, and `onBack` is its only way out.
 */
package com.evdanex.pexo.ui.legal

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.ui.components.pexoClickable
import com.evdanex.pexo.ui.theme.PexoPrimary
import com.evdanex.pexo.ui.theme.PexoTextPrimary
import com.evdanex.pexo.ui.theme.PexoTextSecondary

/**
 * The full Terms / Privacy document with a back header, rendered in whichever
 * language the user has selected.
 */
@Composable
fun LegalDocument(
    kind: LegalKind,
    bangla: Boolean,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The `when` is used as a value and has no `else`, so it must cover every `LegalKind`. Adding
    // a new kind fails to compile here and in `sections` until both get a branch, which keeps the
    // title and the content in step.
    val title = when (kind) {
        LegalKind.Terms -> if (bangla) "শর্তাবলি" else "Terms and Conditions"
        LegalKind.Privacy -> if (bangla) "গোপনীয়তা নীতি" else "Privacy Policy"
    }

    // The Column adds no scrolling of its own. Whether long section bodies can scroll depends on
    // the caller's `modifier` or the container that hosts this composable.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The header row keeps the back icon and the title on one vertically centred line. The
        // icon comes first, so the title follows it in reading order.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The modifier order matters here. `clip` comes before `pexoClickable`, so the
            // clickable area is cut to a circle. `padding` comes after, so the 8dp lies inside
            // that area and makes the tap target larger than the glyph. The auto-mirrored arrow
            // flips in right-to-left layouts, and the content description follows the same
            // language flag as the rest of the screen.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = if (bangla) "ফিরে যান" else "Back",
                modifier = Modifier
                    .clip(CircleShape)
                    .pexoClickable(onClick = onBack)
                    .padding(8.dp),
                tint = PexoPrimary,
            )
            // The 8dp start padding separates the title from the icon's own padded touch area
            // rather than from the glyph itself.
            Text(
                text = title,
                modifier = Modifier.padding(start = 8.dp),
                color = PexoTextPrimary,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        // The last-updated line is a fixed string for each language and is not derived from the
        // section data. Any change to the sections needs a matching manual change here in both
        // languages.
        Text(
            text = if (bangla) "সর্বশেষ হালনাগাদ: ৩ অক্টোবর ২০২৬" else "Last updated: 3 October 2026",
            modifier = Modifier.padding(
                top = 10.dp,
                bottom = 8.dp,
            ),
            color = PexoTextSecondary,
            fontSize = 12.sp,
        )
        // `sections` is called on every recomposition and builds fresh lists each time. Each entry
        // emits two Texts into the Column. The 14dp top gap above a title and the 4dp gap above
        // its body keep each body visually attached to its own heading.
        sections(kind).forEach { section ->
            Text(
                text = if (bangla) section.titleBn else section.titleEn,
                modifier = Modifier.padding(top = 14.dp),
                color = PexoTextPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // A 20sp line height at a 14sp font size adds spacing between wrapped lines of long
            // paragraphs. It is set only on bodies, since titles are expected to fit on one line.
            Text(
                text = if (bangla) section.bodyBn else section.bodyEn,
                modifier = Modifier.padding(top = 4.dp),
                color = PexoTextSecondary,
                fontSize = 14.sp,
                lineHeight = 20.sp,
            )
        }
    }
}

/**
 * The content is a pure function of `kind`, and the list order is the on-screen order. Each entry
 * is built positionally with the English title, the Bangla title, the English body, then the
 * Bangla body. That order must match `LegalSection`'s parameters, or the composable would show the
 * wrong language for one field.
 */
private fun sections(kind: LegalKind): List<LegalSection> = when (kind) {
    // The terms have five sections. Longer bodies are split with `+` concatenation, and each piece
    // ends with a space so the joined sentence reads correctly. Edits must keep the English and
    // Bangla versions saying the same thing.
    LegalKind.Terms -> listOf(
        LegalSection(
            "Your account",
            "আপনার অ্যাকাউন্ট",
            "You need a name, a real email, and a phone number to open an account. Keep your " +
                "password to yourself. You are responsible for activity on your account.",
            "অ্যাকাউন্ট খুলতে নাম, সঠিক ইমেইল এবং ফোন নম্বর লাগে। পাসওয়ার্ড নিজের কাছে রাখুন। " +
                "আপনার অ্যাকাউন্টের কাজের দায় আপনার।",
        ),
        LegalSection(
            "What you post",
            "আপনি যা পোস্ট করেন",
            "You may post text, photos, stories, and comments that you have the right to share. " +
                "Do not post illegal content, threats, or someone else's private information. " +
                "We may remove a post, story, or account that breaks these terms.",
            "যে লেখা, ছবি, স্টোরি বা মন্তব্য শেয়ার করার অধিকার আপনার, সেটা পোস্ট করতে পারেন। " +
                "বেআইনি কনটেন্ট, হুমকি, বা অন্য কারও ব্যক্তিগত তথ্য পোস্ট করবেন না। এই শর্ত ভাঙলে " +
                "পোস্ট, স্টোরি বা অ্যাকাউন্ট সরিয়ে দিতে পারি।",
        ),
        LegalSection(
            "Peko Coins",
            "পেকো কয়েন",
            "Peko Coins are points on your account. You can earn them in the app and see them in " +
                "your wallet, including any convert option the wallet shows. Coins are tied to " +
                "your account and can be corrected if they were added by a mistake or misuse.",
            "পেকো কয়েন আপনার অ্যাকাউন্টের পয়েন্ট। অ্যাপে এগুলো আয় করতে পারেন এবং ওয়ালেটে " +
                "দেখতে পারেন, ওয়ালেট যে কনভার্ট অপশন দেখায় সেটাসহ। কয়েন অ্যাকাউন্টের সাথে " +
                "বাঁধা, ভুলে বা অপব্যবহারে যোগ হলে ঠিক করে দেওয়া হতে পারে।",
        ),
        LegalSection(
            "The app",
            "অ্যাপ",
            "Pexo is provided as it is available. Features, including login, posts, reels, " +
                "and the wallet, can change. Creating an account means you agree to these terms " +
                "and the Privacy Policy.",
            "পেক্সো যেভাবে পাওয়া যায় সেভাবেই দেওয়া হয়। লগইন, পোস্ট, রিলস এবং ওয়ালেটসহ " +
                "ফিচার বদলাতে পারে। অ্যাকাউন্ট খুললে আপনি এই শর্তাবলি ও গোপনীয়তা নীতিতে " +
                "সম্মত হচ্ছেন।",
        ),
        LegalSection(
            "Contact",
            "যোগাযোগ",
            "Questions about these terms can be sent to help@socialapp.example.",
            "এই শর্তাবলি নিয়ে প্রশ্ন পাঠাতে পারেন help@socialapp.example ঠিকানায়।",
        ),
    )
    // The privacy branch has the same shape as the terms branch. It also ends with a contact
    // section, which the "Your choices" body refers to as the address given below, so that section
    // should stay last.
    LegalKind.Privacy -> listOf(
        LegalSection(
            "What we keep",
            "আমরা কী রাখি",
            "When you create an account we keep your name, email, phone number, and password. " +
                "If you add them, we also keep your profile photo, bio, posts, stories, comments, " +
                "reactions, and friends. Your Peko Coin balance is stored with your account. " +
                "If you continue with Google, we receive a Google sign-in token so we can match " +
                "that Google account to your Pexo account.",
            "অ্যাকাউন্ট খুললে আমরা আপনার নাম, ইমেইল, ফোন নম্বর এবং পাসওয়ার্ড রাখি। আপনি দিলে " +
                "প্রোফাইল ছবি, বায়ো, পোস্ট, স্টোরি, মন্তব্য, রিঅ্যাকশন এবং বন্ধুদের তালিকাও " +
                "রাখি। পেকো কয়েনের ব্যালেন্স অ্যাকাউন্টের সাথে থাকে। গুগল দিয়ে চালালে আমরা একটি " +
                "গুগল সাইন-ইন টোকেন পাই, যাতে সেই গুগল অ্যাকাউন্টকে আপনার পেক্সো অ্যাকাউন্টের " +
                "সাথে মেলানো যায়।",
        ),
        LegalSection(
            "How we use it",
            "আমরা এগুলো কীভাবে ব্যবহার করি",
            "We use this information to sign you in, show your profile, posts, stories, " +
                "comments, and friends, and to keep your wallet balance. We " +
                "do not sell your personal information.",
            "এই তথ্য দিয়ে আমরা আপনাকে সাইন ইন করাই, প্রোফাইল, পোস্ট, স্টোরি, মন্তব্য ও বন্ধু " +
                "দেখাই, এবং ওয়ালেটের ব্যালেন্স রাখি। আমরা আপনার ব্যক্তিগত তথ্য বিক্রি করি না।",
        ),
        LegalSection(
            "Who can see it",
            "কে দেখতে পারে",
            "Your password is not shown to other people. Profile details, posts, and stories " +
                "you publish can be seen inside the app. Phone number and email are used for " +
                "your account and are not posted on your public profile by the app.",
            "আপনার পাসওয়ার্ড অন্য কেউ দেখতে পায় না। আপনি প্রকাশ করা প্রোফাইলের তথ্য, পোস্ট " +
                "এবং স্টোরি অ্যাপের ভেতরে দেখা যায়। ফোন নম্বর ও ইমেইল অ্যাকাউন্টের জন্য, অ্যাপ " +
                "সেগুলো আপনার পাবলিক প্রোফাইলে বসায় না।",
        ),
        LegalSection(
            "Your choices",
            "আপনার নিয়ন্ত্রণ",
            "You can delete your own posts and stories in the app, change your profile, and " +
                "log out from Settings. If you want your account closed, contact us at the " +
                "address below.",
            "অ্যাপে নিজের পোস্ট ও স্টোরি মুছতে পারবেন, প্রোফাইল বদলাতে পারবেন, এবং সেটিংস " +
                "থেকে লগ আউট করতে পারবেন। অ্যাকাউন্ট বন্ধ করতে নিচের ঠিকানায় যোগাযোগ করুন।",
        ),
        LegalSection(
            "Contact",
            "যোগাযোগ",
            "Pexo is operated at socialapp.example. Questions about this policy can be sent to " +
                "help@socialapp.example.",
            "পেক্সো চলে socialapp.example থেকে। এই নীতি নিয়ে প্রশ্ন পাঠাতে পারেন help@socialapp.example " +
                "ঠিকানায়।",
        ),
    )
}
