package com.talnenia.connect.utils.events

/** Rename the item with this id (a lecture, a section or a file) to [newName]. */
class LectureEditEvent(val lectureId: String, val newName: String)
