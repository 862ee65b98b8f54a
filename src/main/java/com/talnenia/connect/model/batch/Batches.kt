package com.talnenia.connect.model.batch

/** A batch as fetchBatchByOrgId returns it inside each item. */
typealias Batches = RespUserBatches.Batches
