/*
 * Models for the new quiz engine. Question contains a list of its own type, so a passage holds its
 * sub-questions as Question values. Question and its Option implement Serializable, so they can be
 * placed in an Intent or a Bundle. QuestionSet and QuestionNumber are not serializable.
 * QuizUserResponse is a mutable record of one answer, keyed by ques_id.
 */
package com.talnenia.connect.data.model.quiz

import java.io.Serializable

/**
 * A question as the quiz screens of the new engine show it ("fetchQuizQuestions"): SCQ or MCQ
 * (one option is picked), Numeric (a typed value) or Passage (a text with up to four option
 * questions in [questions]).
 */
data class Question(
    var id: String = "",
    var body: String = "",
    var questionType: String = "",
    var options: List<Option> = listOf(),
    var questions: List<Question> = listOf()
) : Serializable {
    data class Option(var id: String = "", var value: String = "") : Serializable
}

/** The questions of a quiz, for the new engine. */
data class QuestionSet(var data: List<Question> = listOf())

/** A tile of the question map: which question it stands for. */
data class QuestionNumber(var questionId: String = "")

/**
 * What the device keeps of one question's answer: [ques_status] 0 not answered, 1 sent, 2 marked,
 * 5 kept on the device (offline or refused); [optionId] the option picked or the value typed,
 * which reads back as [optionValue] too.
 */
data class QuizUserResponse(
    var ques_id: String = "",
    var ques_status: Int = 0,
    var optionId: String = "",
    var optionValue: String = ""
)
