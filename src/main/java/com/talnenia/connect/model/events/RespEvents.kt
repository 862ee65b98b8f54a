package com.talnenia.connect.model.events

/** An event of one of the student's batches; isExpanded is the row's open state on screen. */
data class RespEvents(
    val title: String? = null,
    val type: String? = null,
    val description: String? = null,
    val scheduleStart: String? = null,
    val scheduleEnd: String? = null,
    val joinUrl: String? = null,
    var isExpanded: Boolean? = false
)
