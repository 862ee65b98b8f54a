/*
 * The day's question as decoded from fetchQuestionOfDay; every field is nullable, so absent keys
 * read as null.
 */
package com.talnenia.connect.model.qod

/** Today's question of a course, with its right option marked and its solution. */
data class RespQuestionOfDay(
    val body: String?,
    val courseId: Named?,
    val subjectId: Named?,
    val chapterId: Named?,
    val subtopic: List<Named?>?,
    val options: List<Option?>?,
    val solution: String?
) {
    data class Option(val value: String?, val correct: Boolean?)
}
