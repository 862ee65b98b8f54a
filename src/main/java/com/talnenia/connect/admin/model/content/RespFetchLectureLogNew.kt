/*
 * count is how many times visitBy, a single student, viewed the lecture.
 */
package com.talnenia.connect.admin.model.content

/** One student's views of a lecture. */
data class RespFetchLectureLogNew(val visitBy: VisitBy? = null, val count: Int? = null) {
    data class VisitBy(val _id: String? = null, val name: String? = null)
}
