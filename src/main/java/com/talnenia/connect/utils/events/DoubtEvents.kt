/*
 * Event types for the doubts screens: FabEvent and ClearFilterEvent carry nothing, most others
 * carry one string id, and DoubtsFilterEvent carries three strings.
 */
package com.talnenia.connect.utils.events

/** Asks the doubts tab to open the ask-a-doubt screen. */
class DoubtsAskEvent

class FabEvent

class ClearFilterEvent

data class AskDoubtCourseEvent(val id: String)

data class AskDoubtSubjectEvent(val id: String)

data class AskDoubtChapterEvent(val id: String)

data class DoubtsCourseEvent(val id: String)

data class SortDoubtEvent(val id: String)

data class DoubtsFilterEvent(val subId: String, val chaptId: String, val ques: String)
