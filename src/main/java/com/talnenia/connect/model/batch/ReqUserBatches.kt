package com.talnenia.connect.model.batch

/** Asks for the batches a user is in, within an organisation. */
data class ReqUserBatches(var userId: String = "", var orgId: String = "")
