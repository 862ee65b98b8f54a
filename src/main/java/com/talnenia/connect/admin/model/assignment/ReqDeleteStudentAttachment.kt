/*
 * Removes one uploaded file from a student's submission; both ids are required.
 */
package com.talnenia.connect.admin.model.assignment

data class ReqDeleteStudentAttachment(val submissionId: String, val attachmentId: String)
