/*
 * Holds the student's uploaded files with the submission time. _id and each file's _id are the ids
 * that ReqUpdateStudentSubmission and ReqDeleteStudentAttachment take.
 */
package com.talnenia.connect.admin.model.assignment

/** The student's own submission to an assignment; _id is null when nothing was submitted yet. */
data class RespFetchStudentSubmission(
    val _id: String? = null,
    val attachements: List<Attachement>? = null,
    val submittedAt: String? = null
) {
    data class Attachement(val _id: String? = null, val name: String? = null, val url: String? = null)
}
