/*
 * The shapes of one doubt's detail. solutions defaults to empty, and each Solution names who
 * answered it, with that person's name and avatar.
 */
package com.talnenia.connect.data.model.doubts

/** One doubt with its answers. */
data class ParticularDoubt(val doubt: Doubt, val solutions: List<Solution> = listOf())

data class Solution(val solution: String? = null, val image: String? = null, val answeredBy: AnsweredBy)

data class AnsweredBy(val name: String? = null, val avatar: String? = null)
