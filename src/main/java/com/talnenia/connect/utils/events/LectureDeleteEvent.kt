package com.talnenia.connect.utils.events

/** Delete the lecture with this id. */
class LectureDeleteEvent(val lectureId: String)
