/*
 * Asks who viewed one lecture of an organisation, and how often.
 */
package com.talnenia.connect.admin.model.content

data class ReqFetchLectureLog(val orgId: String, val lectureId: String)
