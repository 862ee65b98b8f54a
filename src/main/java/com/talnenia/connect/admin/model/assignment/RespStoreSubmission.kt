/*
 * Holds the server's reply message after a student's submission is stored.
 */
package com.talnenia.connect.admin.model.assignment

data class RespStoreSubmission(val message: String? = null)
