/*
 * Asks for the content folders shown to one batch, by its id.
 */
package com.talnenia.connect.model.content

data class ReqBatchWiseContent(val batchId: String)
