package com.talnenia.connect.model.dashboard

/** A live class as the lists show it: one of the institute's meetings, or a marketplace course's. */
data class LiveClasses(
    val cid: String? = null,
    val description: String? = null,
    val hosted_meeting: Boolean? = null,
    val is_zoom: Boolean? = null,
    val jitsi_id: String? = null,
    val room_name: String? = null,
    val start_time: String? = null,
    val title: String? = null,
    val url: String? = null,
    val zoom_email: String? = null,
    val zoom_id: String? = null,
    val zoom_meeting_id: String? = null,
    val zoom_password: String? = null,
    val saasMeetingNumber: String? = null,
    val saasZoomMeetingId: String? = null,
    val saasTopic: String? = null,
    val saasJoinUrl: String? = null,
    val saasDuration: String? = null,
    val saasPassword: String? = null,
    val saasRecurring: Boolean = false,
    val isMarketplace: Boolean = false
)
