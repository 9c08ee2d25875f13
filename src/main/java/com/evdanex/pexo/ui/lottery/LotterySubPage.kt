/*
 * Names the four lottery sub-pages as enum constants, with Main declared first.
 */
package com.evdanex.pexo.ui.lottery

enum class LotterySubPage { Main, MyTickets, Winners, HowToPlay }
