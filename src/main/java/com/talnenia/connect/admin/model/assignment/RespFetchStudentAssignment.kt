/*
 * Holds the student's assignments in three lists that default to empty lists instead of null.
 * Completed alone adds submitted, which tells an answered assignment from one that closed
 * unanswered. Every item type is Serializable, so an item fits in an Intent or Bundle extra.
 */
package com.talnenia.connect.admin.model.assignment

import java.io.Serializable

/** A student's assignments split by their dates: not yet started, open, and submitted or closed. */
data class RespFetchStudentAssignment(
    val upcoming: List<Upcoming> = listOf(),
    val ongoing: List<Ongoing> = listOf(),
    val completed: List<Completed> = listOf()
) {
    /**
     * Upcoming and Ongoing have the same fields; only the list an item arrives in tells them
     * apart.
     */
    data class Upcoming(
        val _id: String? = null,
        val title: String? = null,
        val description: String? = null,
        val startDate: String? = null,
        val endDate: String? = null
    ) : Serializable

    data class Ongoing(
        val _id: String? = null,
        val title: String? = null,
        val description: String? = null,
        val startDate: String? = null,
        val endDate: String? = null
    ) : Serializable

    data class Completed(
        val _id: String? = null,
        val title: String? = null,
        val description: String? = null,
        val startDate: String? = null,
        val endDate: String? = null,
        val submitted: Boolean? = null
    ) : Serializable
}
