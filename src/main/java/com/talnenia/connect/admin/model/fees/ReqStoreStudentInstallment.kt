/*
 * Like the batch body, but also naming the one student the instalments belong to.
 */
package com.talnenia.connect.admin.model.fees

data class ReqStoreStudentInstallment(
    var batchId: String? = null,
    var studentId: String? = null,
    var orgId: String? = null,
    var instalments: List<InstalmentsItem>? = null
)
