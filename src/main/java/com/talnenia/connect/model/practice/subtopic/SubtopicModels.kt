/*
 * Returns a chapter's name with the id and name of each sub-topic.
 */
package com.talnenia.connect.model.practice.subtopic

/** Asks for the sub-topics of a chapter. */
data class ReqSubtopic(var chapterId: String)

data class RespSubTopic(val chapter: String?, val subTopics: List<SubTopicsItem?>?)

data class SubTopicsItem(val _id: String?, val name: String?)
