/*
 * Server answer to an account approval request, carrying only a message.
 */
package com.talnenia.connect.admin.model.fees

data class RespAccountApproval(val message: String?)
