package com.talnenia.connect.utils.events

/** Posted when a subject is picked in CourseDialog; id is the subject's position as a string. */
data class CoursesSelectionEvent(val id: String)
