/*
 * Asks for an organisation's video classes together with their batches.
 */
package com.talnenia.connect.admin.model.content

data class ReqFetchVideoBatch(val orgId: String)
