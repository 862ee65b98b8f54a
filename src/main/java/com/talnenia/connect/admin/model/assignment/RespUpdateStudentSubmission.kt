/*
 * Holds the server's reply message after files are added to a submission.
 */
package com.talnenia.connect.admin.model.assignment

data class RespUpdateStudentSubmission(val message: String? = null)
