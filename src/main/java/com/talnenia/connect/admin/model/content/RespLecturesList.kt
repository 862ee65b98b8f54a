package com.talnenia.connect.admin.model.content

/** A lecture of a video section. */
data class RespLecturesList(
    val id: String? = null,
    val name: String? = null,
    val duration: String? = null,
    val created_at: String? = null,
    val videoUrl: String? = null
)
