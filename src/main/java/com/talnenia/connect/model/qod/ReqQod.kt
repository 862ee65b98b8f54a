/*
 * Asks for a course's quiz of the day on a given date.
 */
package com.talnenia.connect.model.qod

data class ReqQod(var courseId: String? = null, var date: String? = null)
