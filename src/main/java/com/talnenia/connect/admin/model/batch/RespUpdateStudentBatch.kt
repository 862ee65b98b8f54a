/*
 * Holds the server's reply message after a student's batches are replaced.
 */
package com.talnenia.connect.admin.model.batch

data class RespUpdateStudentBatch(val message: String?)
