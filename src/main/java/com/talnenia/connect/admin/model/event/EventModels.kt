/*
 * Lists an organisation's events and deletes several at once. Each event's _id goes into the
 * events list of ReqDeleteEvent.
 */
package com.talnenia.connect.admin.model.event

data class ReqViewEvents(var orgId: String? = null)

/** An event of the institute; schedule times in UTC. */
data class RespViewEvents(
    val _id: String? = null,
    val title: String? = null,
    val description: String? = null,
    val scheduleStart: String? = null,
    val scheduleEnd: String? = null,
    val descriptionLink: DescriptionLink? = null
)

data class ReqDeleteEvent(var events: List<String>? = null)

data class RespDeleteEvent(val message: String?)
