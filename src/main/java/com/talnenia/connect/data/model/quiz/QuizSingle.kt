/*
 * A single-quiz reply; duration is a non-null Long, and the other fields may be null.
 */
package com.talnenia.connect.data.model.quiz

/** One quiz as fetched by its id. */
data class QuizSingle(val quiz: Details) {
    data class Details(val _id: String?, val name: String?, val duration: Long)
}
