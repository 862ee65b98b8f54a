/*
 * Body of fetchQuizQuestions and fetchQuestionSet; Gson drops a null quizId.
 */
package com.talnenia.connect.model.quiz

data class ReqQuizQuestion(var quizId: String? = null)
