package com.talnenia.connect.admin.model.batch

/** The created batch's id. */
data class RespAddBatch(val batchId: String?, val message: String?)
