/*
 * Body of fetchOrgBatches; orgId is non-null, so it is always sent.
 */
package com.talnenia.connect.model.selfonboarding

data class ReqOrgBatches(val orgId: String)
