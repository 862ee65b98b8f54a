/*
 * Request body; orgId is private but can be replaced through setOrgId.
 */
package com.talnenia.connect.model

/** Asks for the dashboard figures of the signed-in student in an organisation. */
data class ReqDasboardDetails(private var orgId: String) {
    fun setOrgId(orgId: String) {
        this.orgId = orgId
    }
}
