/*
 * Nests a webinar under data with its price, enrolment flag and meeting id; the speakers sit in
 * extras, each with a name, designation, image and profile address.
 */
package com.talnenia.connect.model.marketplace

/** A webinar: its topic, time, speakers and, for those enrolled, the meeting to join. */
data class RespWebinarDetails(val data: Data?) {
    data class Data(
        val _id: String?,
        val title: String?,
        val date: String?,
        val payable_cost: Double?,
        val enrolled: Boolean?,
        val meetingId: String?,
        val extras: Extras?
    ) {
        data class Extras(val speakers: List<Speaker>?) {
            data class Speaker(val name: String?, val designation: String?, val image_url: String?, val profile_url: String?)
        }
    }
}
