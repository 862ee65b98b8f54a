/*
 * Server answer to deleting an instalment, carrying only a message.
 */
package com.talnenia.connect.admin.model.fees

data class RespDeleteStudentFees(val message: String?)
