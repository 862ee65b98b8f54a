package com.talnenia.connect.model.stats

/** One point of the spider web: its value, label and icon. */
data class Score(val score: Float, val name: String, val iconId: Int)
