/*
 * Asks for a subject's chapters and receives the subject with the id and name of each chapter.
 */
package com.talnenia.connect.model.practice.chapter

/** Asks for the chapters of a subject. */
class ReqChapter(private var subjectId: String) {
    /**
     * Replaces the subject id after construction.
     */
    fun setSubjectId(id: String) {
        subjectId = id
    }
}

data class RespChapter(val subjectData: SubjectData?)

data class SubjectData(val _id: String?, val name: String?, val chapters: List<ChaptersItem>?)

data class ChaptersItem(val _id: String?, val name: String?)
