/*
 * Holds the server's reply message after a file is removed from a submission.
 */
package com.talnenia.connect.admin.model.assignment

data class RespDeleteStudentAttachment(val message: String? = null)
