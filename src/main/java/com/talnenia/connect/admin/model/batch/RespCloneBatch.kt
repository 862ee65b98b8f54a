/*
 * Holds the new batch's id from a clone, with the server's message.
 */
package com.talnenia.connect.admin.model.batch

data class RespCloneBatch(val message: String?, val batchId: String?)
