/*
 * Preview types whose parameters all have defaults, so Kotlin also gives each a no-argument
 * constructor, and a fresh instance holds empty strings and lists.
 */
package com.talnenia.connect.model.quiz

/** A quiz's questions as shown before taking it ("market/getQuizPreviewById"): no answers. */
data class QuizPreview(var data: List<Data> = listOf())

/** One question of a preview; a passage's [body] holds the passage and its questions in turn. */
data class Data(var id: String = "", var body: String = "", var questionType: String = "", var options: List<Option> = listOf())

data class Option(var id: String = "", var value: String = "")
