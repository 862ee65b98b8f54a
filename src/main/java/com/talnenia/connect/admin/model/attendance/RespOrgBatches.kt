package com.talnenia.connect.admin.model.attendance

/** The batches of an organisation. */
data class RespOrgBatches(val batches: ArrayList<BatchesItem>?, val message: String?)
