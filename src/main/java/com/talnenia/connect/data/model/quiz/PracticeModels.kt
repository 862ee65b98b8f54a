/*
 * Practice replies: an attempt id with its noq, and the next question with its number and the
 * total.
 */
package com.talnenia.connect.data.model.quiz

import com.talnenia.connect.model.practice.QuestionId

data class PracticeAttemptId(val practiceAttemptId: String?, val noq: Int?)

/** The next question of a practice attempt; [questionId] is null once all are answered. */
data class PracticeQuestion(val questionId: QuestionId?, val number: Int?, val total: Int?)
