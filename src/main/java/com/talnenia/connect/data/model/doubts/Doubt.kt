/*
 * A doubt as listed. Only id, answers and bookmarked are non-null. bookmarked alone is a var, so
 * it can change after parsing without copying the object.
 */
package com.talnenia.connect.data.model.doubts

data class Doubt(
    val id: String = "",
    val title: String? = null,
    val description: String? = null,
    val image: String? = null,
    val subjectId: String? = null,
    val chapterId: String? = null,
    val subjectName: String? = null,
    val chapterName: String? = null,
    val askedBy: String? = null,
    val answers: Int = 0,
    var bookmarked: Boolean = false
)
