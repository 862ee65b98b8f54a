package com.talnenia.connect.admin.model.assignment

/** Adds uploaded files to a submission already made. */
data class ReqUpdateStudentSubmission(val submissionId: String, val attachements: List<ReqStoreSubmission.Attachement>)
