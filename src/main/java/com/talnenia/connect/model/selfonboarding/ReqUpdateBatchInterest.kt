/*
 * Body of updateBatchInterest; both ids are required at construction.
 */
package com.talnenia.connect.model.selfonboarding

data class ReqUpdateBatchInterest(val batchId: String, val orgId: String)
