/*
 * Registers a faculty member into a batch. It has the fields of ReqAddStudent plus type and
 * ExtrasFaculty profile details.
 */
package com.talnenia.connect.admin.model.batch

data class ReqAddFaculty(
    var batchId: String? = null,
    var extras: ExtrasFaculty? = null,
    var name: String? = null,
    var orgId: String? = null,
    var type: String? = null,
    var password: String? = null,
    var phone: String? = null,
    var role: Int? = null,
    var rollNumber: String? = null
)
