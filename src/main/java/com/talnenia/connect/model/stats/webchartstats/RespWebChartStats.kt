package com.talnenia.connect.model.stats.webchartstats

/** One subject's accuracy (0..1) for the spider web. */
data class RespWebChartStats(val acc: Double?, val subject: String? = null)
