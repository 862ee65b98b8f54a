package com.talnenia.connect.data.model.announcement

/** A batch announcement, shown between its start and end dates. */
data class Announcement(val title: String?, val description: String?, val startDate: String?)
