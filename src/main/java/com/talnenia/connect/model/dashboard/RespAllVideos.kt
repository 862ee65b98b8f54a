package com.talnenia.connect.model.dashboard

/** One of the video classes shared with the student's batches, with how many lectures it holds. */
data class RespAllVideos(val id: String? = null, val name: String? = null, val files: Int? = null, val thumbnailUrl: String? = null)
