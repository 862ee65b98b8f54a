package com.talnenia.connect.utils.events

/** Another course was picked for the daily dose. */
data class CoursesSelectionEvent(val id: String)
