/*
 * Server answer to adding a bank account, carrying only a message.
 */
package com.talnenia.connect.admin.model.fees

data class RespAddBankAccount(val message: String?)
