/*
 * One row of fetchCombinedChartData; name and both measures may each be null.
 */
package com.talnenia.connect.model.stats.combinedchart

data class RespCombinedChart(val name: String?, val responseTime: Double?, val accuracy: Double?)
