/*
 * Server answer to storing a student's instalments, carrying only a message.
 */
package com.talnenia.connect.admin.model.fees

data class RespStoreStudentInstallment(val message: String?)
