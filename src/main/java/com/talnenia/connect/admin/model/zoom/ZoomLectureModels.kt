/*
 * Bodies for the admin live-class screens: listing Zoom licences, scheduling a meeting on a
 * licence's email for batches, starting, ending and finishing meetings, marking a licence in use,
 * and reading meetings and attendance. The request types are plain classes with mutable properties
 * set one by one after construction. Unlike data classes, they have no generated equals, hashCode,
 * toString or copy.
 */
package com.talnenia.connect.admin.model.zoom

/** Asks for the institute's Zoom licences. */
class ReqFetchLicense {
    var orgId: String? = null
}

/** One Zoom licence (account email) of the institute; active while a meeting of it runs. */
data class RespFetchLicense(
    val _id: String? = null,
    val email: String? = null,
    val licenseType: String? = null,
    val active: Boolean? = null
)

/** A meeting to schedule on a licence for some batches. */
class ReqScheduleMeeting {
    var orgId: String? = null
    var topic: String? = null
    var startsAt: String? = null
    var endsAt: String? = null
    var description: String? = null
    var duration: Int? = null
    /**
     * email picks the licence to schedule on, in the form of RespFetchLicense.email.
     */
    var email: String? = null
    var batches: List<String>? = null
}

data class RespScheduleMeeting(val message: String? = null)

/** Asks for the institute's meetings not yet finished. */
class ReqGoZoomMeeting {
    var orgId: String? = null
}

/** A meeting the admin can start (its host link is encrypted) or end. */
data class RespGoZoomMeeting(
    val id: String? = null,
    val topic: String? = null,
    val startsAt: String? = null,
    val endsAt: String? = null,
    val email: String? = null,
    val streamStartUrl: String? = null
)

/** Marks the licence of a meeting in use (or free). */
class ReqUpdateZoomCredentials {
    /**
     * Identifies the licence through a meeting id, not a licence id.
     */
    var zoomMeetingId: String? = null
    var active: Boolean? = null
}

data class RespUpdateZoomCredentials(val message: String? = null)

/** Finishes all of the institute's meetings. */
class ReqFinishZoomMeeting {
    var orgId: String? = null
}

data class RespFinishZoomMeeting(val message: String? = null)

/** Ends one meeting. */
class ReqUpdateZoomMeeting {
    /**
     * Addresses one meeting by zoomMeetingId, while ReqFinishZoomMeeting acts on the whole
     * organisation.
     */
    var zoomMeetingId: String? = null
}

data class RespUpdateZoomMeeting(val message: String? = null)

/** A meeting held on a licence on the day asked for. */
data class RespZoomMeetingList(
    val meetingId: String? = null,
    val topic: String? = null,
    val startsAt: String? = null,
    val endsAt: String? = null,
    val description: String? = null,
    val batches: List<MeetingBatch?>? = null,
    var expanded: Boolean? = false
)

/**
 * A batch as listed in RespZoomMeetingList.batches, a list that may hold null entries.
 */
data class MeetingBatch(val _id: String? = null, val name: String? = null)

/** A student who joined a meeting. */
data class RespStudentsAttendanceList(val userId: String? = null, val userName: String? = null)
