package com.talnenia.connect.model.marketplace

/** What joining a course's live class takes: the SDK keys and the meeting. */
data class RespFetchZoomTokens(val apiKey: String? = null, val apiSecret: String? = null, val meetingNumber: String? = null, val password: String? = null)
