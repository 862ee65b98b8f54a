/*
 * Carries the admin's doubts list: one request, the list of doubts, and the subjects or chapters
 * its filter offers. Unlike most models here, most fields are non-null Kotlin types.
 */
package com.talnenia.connect.admin.model.doubts

/** The organisation's doubts, as the admin's list asks for them; a blank subjectId means all subjects. */
data class ReqAllDoubts(val orgId: String, val subjectId: String)

data class RespAllDoubts(val data: List<DoubtData>)

/**
 * subject and chapter are plain strings here, while a FilterItem carries both an id and a name.
 */
data class DoubtData(
    val id: String,
    val description: String?,
    val image: String?,
    val askedBy: AskedBy,
    val created_at: String,
    val visits: Int,
    val totalSolution: Int,
    val subject: String,
    val chapter: String
)

data class AskedBy(val name: String?, val avatar: String?)

/** A subject or chapter the admin's doubts filter offers. */
data class FilterItem(val id: String, val name: String)
