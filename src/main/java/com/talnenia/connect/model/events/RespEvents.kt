package com.talnenia.connect.model.events

/** An event of one of the student's batches; isExpanded is the row's open state on screen. */
data class RespEvents(
    val title: String?,
    val type: String?,
    val description: String?,
    val scheduleStart: String?,
    val scheduleEnd: String?,
    val joinUrl: String?,
    var isExpanded: Boolean? = false
)
