/*
 * Asks for the student's own submission to one assignment, by id.
 */
package com.talnenia.connect.admin.model.assignment

data class ReqFetchStudentSubmission(val assignmentId: String)
