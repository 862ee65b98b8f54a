package com.talnenia.connect.data.model.user

/** A subject's percentile as the performance rows show it. */
data class Performance(val subject: String? = null, val percentile: Int = 0)
