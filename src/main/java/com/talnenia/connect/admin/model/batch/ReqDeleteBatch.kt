/*
 * Deletes several batches at once, given as a list of ids.
 */
package com.talnenia.connect.admin.model.batch

data class ReqDeleteBatch(var batches: List<String>? = null)
