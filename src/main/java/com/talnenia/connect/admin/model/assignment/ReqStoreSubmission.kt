/*
 * A student's first submission of uploaded files. ReqUpdateStudentSubmission reuses its
 * Attachement type to add more.
 */
package com.talnenia.connect.admin.model.assignment

/** A student's answer to an assignment: the files already uploaded. */
data class ReqStoreSubmission(val assignmentId: String, val orgId: String, val attachements: List<Attachement>) {
    data class Attachement(val name: String? = null, val url: String? = null)
}
