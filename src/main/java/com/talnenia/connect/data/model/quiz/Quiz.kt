package com.talnenia.connect.data.model.quiz

/** One row of a quiz list, built from a batch's scheduled quiz. */
data class Quiz(
    var id: String = "",
    var instructions: List<String> = listOf(),
    var quizName: String = "",
    var quizStarts: String = "",
    var quizEnds: String = "",
    var quizDuration: String = "",
    var maps: HashMap<String, Any?>? = null,
    var attempts: Int = 0,
    var subjects: List<String> = listOf()
)
