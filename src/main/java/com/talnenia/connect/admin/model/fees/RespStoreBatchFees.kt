/*
 * Server answer to storing a batch's instalments, carrying only a message.
 */
package com.talnenia.connect.admin.model.fees

data class RespStoreBatchFees(val message: String?)
