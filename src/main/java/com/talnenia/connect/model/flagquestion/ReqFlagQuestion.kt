/*
 * Flags an item by its id and type, with a comment, status and organisation.
 */
package com.talnenia.connect.model.flagquestion

data class ReqFlagQuestion(
    var comment: String? = null,
    var flagableId: String? = null,
    var flagableType: String? = null,
    var status: Boolean? = null,
    var orgId: String? = null
)
