/*
 * Copies the given batch into a new batch with the given name.
 */
package com.talnenia.connect.admin.model.batch

data class ReqCloneBatch(var batchId: String? = null, var name: String? = null, var orgId: String? = null)
