package com.talnenia.connect.utils.events

/** Play the lecture at this address. */
class LecturePlayEvent(val lectureUrl: String)
