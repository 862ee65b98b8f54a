package com.talnenia.connect.model.liveclasses

/** A section of a video class; the student's view also carries its lectures. */
data class RespVideoDetails(val _id: String? = null, val name: String? = null, val lectures: List<LecturesItem>? = null)
