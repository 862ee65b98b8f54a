package com.talnenia.connect.model.notification

/** A push message to devices ("to" holds their tokens); field2..field9 carry the chat it opens. */
data class ReqNotification(
    var body: String? = null,
    var to: List<String>? = null,
    var title: String? = null,
    var recieverType: String? = null,
    var from: String? = null,
    var field2: String? = null,
    var field3: String? = null,
    var field4: String? = null,
    var field5: String? = null,
    var field6: String? = null,
    var field7: String? = null,
    var field8: String? = null,
    var field9: String? = null
)
