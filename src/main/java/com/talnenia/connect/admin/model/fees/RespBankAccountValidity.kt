/*
 * Server answer to the bank account check, given only as a message.
 */
package com.talnenia.connect.admin.model.fees

data class RespBankAccountValidity(val message: String?)
