package com.talnenia.connect.model.stats.webchartstats

data class RespWebChartStats(val acc: Double?)
