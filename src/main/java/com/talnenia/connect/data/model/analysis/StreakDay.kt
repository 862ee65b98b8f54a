package com.talnenia.connect.data.model.analysis

/** How many days in a row, up to today, the user has studied. */
data class StreakDay(val streak: Int?)
