/*
 * Asks for a course's concept of the day on a given date.
 */
package com.talnenia.connect.model.qod

data class ReqConceptOfDay(var courseId: String? = null, var date: String? = null)
