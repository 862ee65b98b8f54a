/*
 * Brings deleted batches back, given the same kind of id list that ReqDeleteBatch takes.
 */
package com.talnenia.connect.admin.model.batch

data class ReqRestoreBatch(var batches: List<String>? = null)
