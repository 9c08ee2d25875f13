/*
 * Lists the user actions the UI can trigger, each tied to a fixed feedback message, and provides a
 * helper that formats coin amounts with digit grouping.
 */
package com.evdanex.pexo.ui.app


/**
 * Each constant carries its message in feedback; Comment and ReelComment share the same text, so
 * tell actions apart by constant rather than by message.
 */
enum class AppAction(val feedback: String) {
    OpenAdmin("Admin Panel"),
    OpenProfile("Opening Profile"),
    OpenWallet("Opening Wallet"),
    OpenReels("Opening Reels"),
    OpenFeed("Opening Feed"),
    OpenQuiz("Opening Quiz"),
    OpenLottery("Opening Lottery"),
    OpenHome("Opening Home"),
    OpenFriends("Friends"),
    OpenSettings("Settings"),
    OpenDashboard("Dashboard"),
    Search("Search opened"),
    Messages("Messages opened"),
    Notifications("Notifications opened"),
    Like("You liked this post"),
    Comment("Comments opened"),
    Share("Share menu opened"),
    CreatePost("Create post"),
    CreateStory("Create your story"),
    CreatePage("Create a Page"),
    LiveVideo("Live video coming soon"),
    ChoosePhoto("Choose a photo"),
    Feeling("How are you feeling?"),
    EditProfile("Edit Profile"),
    AddToStory("Add to Story"),
    ChangePhoto("Change profile photo"),
    /**
     * The message always names 100 coins, whatever amount is actually added.
     */
    WalletAdd("Added 100 Peko Coins"),
    WalletReceive("Receive money"),
    WalletWithdraw("Withdraw request submitted"),
    WalletConvert("Convert Peko Coins"),
    WalletHistory("Transaction history"),
    WalletCard("Pexo card"),
    WalletSecurity("Wallet security"),
    QuizStart("Quiz started"),
    QuizHistory("Quiz history"),
    QuizPlay("Playing quiz"),
    QuizJoinLive("Joined live quiz"),
    ReelComment("Comments opened"),
    ReelShare("Reel shared"),
    ReelSave("Reel saved"),
    LotteryPlay("Lottery ticket purchased"),
    LotteryHistory("Lottery history"),
    LotteryLive("Opening live draw"),
    LotteryEarn("Earn more Peko Coins"),
    FeedPhoto("Photo post"),
    FeedReel("Reel post"),
    FeedPoll("Poll post"),
    FeedQuiz("Quiz post"),
    PostMore("More options"),
    SeeAll("See all"),
    Back("Back")
}

/**
 * The comma flag groups digits using the default locale, so 1234567 becomes "1,234,567" in English
 * but "1.234.567" in German; -1500 gives "-1,500".
 */
fun formatPekoCoins(amount: Int): String = "%,d".format(amount)
