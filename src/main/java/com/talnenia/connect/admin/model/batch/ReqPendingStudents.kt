/*
 * Asks for a batch's students, filtered by the pending and rejected flags.
 */
package com.talnenia.connect.admin.model.batch

data class ReqPendingStudents(
    var batchId: String? = null,
    var pendingStudent: Boolean? = null,
    var rejectedStudent: Boolean? = null
)
