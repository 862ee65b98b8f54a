/*
 * Filters doubts by subject and chapter ids, both empty by default.
 */
package com.talnenia.connect.model.doubts

data class ReqSortDoubts(var subjectId: String = "", var chapterId: String = "")
