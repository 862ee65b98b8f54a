/*
 * Rows of fetchWebChart; the points list and each point in it may be null.
 */
package com.talnenia.connect.model.stats.webchartstats

/** One subject's practice points: speed against marks per subtopic. */
data class RespWebChart(val subject: String?, val response: List<Point?>?) {
    data class Point(val subtopic: String?, val speed: Double?, val marks: Double?)
}
