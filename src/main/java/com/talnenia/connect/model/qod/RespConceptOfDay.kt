package com.talnenia.connect.model.qod

/** Today's concept of a course: its theory, notes and worked examples. */
data class RespConceptOfDay(
    val courseId: Named?,
    val subjectId: Named?,
    val chapterId: Named?,
    val subtopicId: Named?,
    val theory: String?,
    val notes: String?,
    val examples: List<ExamplesItem?>?
)
