package com.talnenia.connect.model.selfonboarding

/** Batches of an organisation that are open for self-registration. */
data class RespOrgBatches(val batches: List<BatchesItem>?)
