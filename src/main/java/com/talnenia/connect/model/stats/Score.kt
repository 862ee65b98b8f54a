package com.talnenia.connect.model.stats

data class Score(val name: String, val score: Float)
