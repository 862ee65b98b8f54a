/*
 * Asks for a course's question of the day on a given date.
 */
package com.talnenia.connect.model.qod

data class ReqQuestionOfDay(var courseId: String? = null, var date: String? = null)
