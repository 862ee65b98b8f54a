/*
 * Asks for the user's chapter-wise practice percentages in one organisation.
 */
package com.talnenia.connect.model.practice

data class ReqPracticeScore(var orgId: String? = null)

/** A chapter's practice result as a percentage of correct answers. */
data class RespPrcaticeScore(val chapter: String?, val percent: Double?)
