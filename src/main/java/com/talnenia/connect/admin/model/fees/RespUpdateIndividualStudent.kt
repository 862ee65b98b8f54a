/*
 * Server answer to editing one instalment, carrying only a message.
 */
package com.talnenia.connect.admin.model.fees

data class RespUpdateIndividualStudent(val message: String?)
