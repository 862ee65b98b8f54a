/*
 * A response holding a subject's chapters inside subjectData.
 */
package com.talnenia.connect.data.model.analysis

/** A subject with its chapters. */
data class ChapterResponse(val subjectData: SubjectData)

data class SubjectData(val chapters: List<Chapters> = listOf())
