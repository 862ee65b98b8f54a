/*
 * Bodies for the admin student search: the request names only orgId, and each result splits into a
 * SearchUser part and a SearchBatch part, both nullable.
 */
package com.talnenia.connect.admin.model.search

import com.google.gson.annotations.SerializedName

data class ReqStudentDetailByPh(var orgId: String? = null)

/** A student found by the admin search, with the batch the match belongs to. */
data class RespStudentDetailsByName(
    val user: SearchUser? = null,
    val batch: SearchBatch? = null
)

data class SearchUser(
    val _id: String? = null,
    val name: String? = null,
    val phone: String? = null,
    val deletedAt: String? = null
)

data class SearchBatch(val _id: String? = null, val name: String? = null)
