/*
 * Requests and replies for live meetings: ReqZoomLeacture goes to fetchZoomMeetingByBatchV2 and
 * yields RespZoomLecture, and ReqZoomKey goes to fetchZoomMeetingKeys and yields RespZoomKey.
 */
package com.talnenia.connect.model.zoom

/** Asks for the SDK keys of a scheduled meeting, to join it. */
class ReqZoomKey {
    /**
     * Left null, it is dropped from the JSON body by Gson.
     */
    var zoomMeetingId: String? = null
}

/** Asks for the meetings scheduled for one batch of the institute. */
class ReqZoomLeacture {
    /**
     * Both ids start null, and Gson omits any still unset.
     */
    var batchId: String? = null
    var orgId: String? = null
}

/** The SDK key and secret, each encrypted with a random IV (see CryptLib). */
data class RespZoomKey(val tokenA: String? = null, val tokenS: String? = null)

/** A batch's scheduled meetings. */
data class RespZoomLecture(val response: List<ResponseItem>? = null)

/** One scheduled meeting. */
data class ResponseItem(
    val _id: String? = null,
    val meetingNumber: String? = null,
    val password: String? = null,
    val recurring: Boolean? = null,
    val topic: String? = null,
    val description: String? = null,
    val startsAt: String? = null,
    val endsAt: String? = null,
    val joinUrl: String? = null
)
