/*
 * Carries an attempt's results per subject, each subject listing its chapters with correct and
 * incorrect counts, marks and response time.
 */
package com.talnenia.connect.model.chapteranalysismodel

/** One subject of an attempt with its chapters ("getChapterAnalysis"). */
data class RespChapterAnalysis(var subject: String? = null, var chapters: List<ChaptersItem?>? = null)

/** One chapter's results: [marks] may be fractional, [responseTime] is in seconds. */
data class ChaptersItem(
    var _id: ChapterName? = null,
    var correct: Int? = null,
    var inCorrect: Int? = null,
    var marks: Double? = null,
    var responseTime: Int? = null
)

/**
 * Identifies a chapter; ChaptersItem's _id holds this object rather than a plain string.
 */
data class ChapterName(var id: String? = null, var name: String? = null)
