/*
 * Decoded by fetchQuizQuestions; isSuffle is set only by a key spelled exactly so.
 */
package com.talnenia.connect.model.quiz

/** A quiz's questions and settings. */
data class RespQuizQuestions(var data: List<DataItem?>? = null, var quiz: QuizInfo? = null) {
    data class QuizInfo(var isSuffle: Boolean? = false)
}
