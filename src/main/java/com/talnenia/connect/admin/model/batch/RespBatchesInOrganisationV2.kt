/*
 * Holds batches whose courseOffered entries are id and name pairs rather than plain strings. The
 * list, its batches and their courses may each be null.
 */
package com.talnenia.connect.admin.model.batch

/** The batches of an organisation with their courses' ids and names. */
data class RespBatchesInOrganisationV2(val batches: List<Batche?>?, val message: String?) {

    data class Batche(val _id: String?, val name: String?, val courseOffered: List<CourseOfferedV2?>?) {

        data class CourseOfferedV2(val _id: String?, val name: String?)
    }
}
