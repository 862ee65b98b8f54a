package com.talnenia.connect.data.model.analysis

import java.io.Serializable

/**
 * An attempt question by question ("practice/getDetailedAnalysis"), with the attempt's totals.
 * [message] is shown when not blank.
 */
data class DetailedAnalysis(
    var message: String = "",
    var quizName: String = "",
    var score: Int = 0,
    var maxScore: Int = 0,
    var correct: Int = 0,
    var incorrect: Int = 0,
    var unattempted: Int = 0,
    var totalTime: Int = 0,
    var questions: List<QuestionS> = listOf()
) : Serializable

/**
 * One question of an attempt as reviewed afterwards: the question with its right options and
 * solution, what was answered ([responses] option ids, or [attmptedAnswer] for a numeric one),
 * whether it was seen ([isVisit]) and right, the marks it earned and the seconds spent on it. A
 * passage carries its sub-questions in [questions].
 */
data class QuestionS(
    var id: String = "",
    var body: String = "",
    var questionType: String = "",
    var subject: String = "",
    var chapter: String = "",
    var options: List<OptionS> = listOf(),
    var responses: List<String> = listOf(),
    var attmptedAnswer: String? = null,
    var answer: String? = null,
    var solution: String = "",
    var isVisit: Boolean = false,
    var isCorrect: Boolean = false,
    var marks: Int = 0,
    var responseTime: Int = 0,
    var questions: List<PassageQuestion> = listOf()
) : Serializable

/** An option of a reviewed question; [correct] marks the right ones. */
data class OptionS(var id: String = "", var value: String = "", var correct: Boolean = false) : Serializable

/** A sub-question of a passage as reviewed afterwards. */
data class PassageQuestion(
    var id: String = "",
    var body: String = "",
    var options: List<OptionS> = listOf(),
    var responses: List<String> = listOf(),
    var isVisit: Boolean = false,
    var isCorrect: Boolean = false,
    var marks: Int = 0,
    var responseTime: Int = 0
) : Serializable
