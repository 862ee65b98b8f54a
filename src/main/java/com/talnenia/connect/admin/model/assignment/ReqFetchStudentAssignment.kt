package com.talnenia.connect.admin.model.assignment

/** Asks for a student's assignments in an organisation, across the student's batches. */
data class ReqFetchStudentAssignment(val userId: String, val orgId: String)
