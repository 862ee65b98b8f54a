/*
 * Deletes a lecture by id, keyed with coachingId rather than orgId.
 */
package com.talnenia.connect.admin.model.content

data class ReqLectureDelete(val id: String, val coachingId: String)
