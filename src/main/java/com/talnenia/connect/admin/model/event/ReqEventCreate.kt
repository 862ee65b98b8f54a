package com.talnenia.connect.admin.model.event

/** An event or announcement for some batches. */
data class ReqEventCreate(
    var batches: List<String>? = null,
    var allowDarkmode: Boolean? = null,
    var endTime: String? = null,
    var color: String? = null,
    var startTime: String? = null,
    var description: String? = null,
    var categories: List<String>? = null,
    var type: String? = null,
    var allowDelegates: Boolean? = null,
    var title: String? = null,
    var organization: String? = null,
    var scheduleStart: String? = null,
    var scheduleEnd: String? = null,
    var orgId: String? = null,
    var eventType: String? = null,
    var sendNotification: Boolean? = null,
    var urgent: Boolean? = null,
    var descriptionLink: DescriptionLink? = null,
    var recurring: Boolean? = null,
    var frequency: String? = null,
    var frequencyType: String? = null,
    var numberofEvents: String? = null
)
