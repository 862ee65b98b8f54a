/*
 * Holds the server's reply message after batches are deleted.
 */
package com.talnenia.connect.admin.model.batch

data class RespDeleteBatch(val message: String?)
