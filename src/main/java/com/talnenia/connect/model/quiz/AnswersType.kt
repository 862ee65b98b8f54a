package com.talnenia.connect.model.quiz

/** A question's answer as the quiz screens keep it: status 0 unanswered, 1 sent, 2 kept offline. */
data class AnswersType(var status: Int? = null, var answer: List<String>? = null, var type: String? = null, var time: Long? = null)
