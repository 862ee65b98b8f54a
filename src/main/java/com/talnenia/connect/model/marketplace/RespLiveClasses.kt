package com.talnenia.connect.model.marketplace

/** The live classes of the student's purchased courses. */
data class RespLiveClasses(val data: List<LiveData>? = null)
