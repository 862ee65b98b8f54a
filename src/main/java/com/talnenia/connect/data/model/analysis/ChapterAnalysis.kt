package com.talnenia.connect.data.model.analysis

/** One subject of an attempt with its chapters' results ("practice/getChapterAnalysis"). */
data class ChapterAnalysis(var subject: String = "", var chapters: List<EachChapter> = listOf())

/**
 * One chapter's (or one subtopic's) results in an attempt: [id] is its name, [marks] the marks
 * earned and [responseTime] the seconds spent on its questions.
 */
data class EachChapter(
    var id: String = "",
    var correct: Int = 0,
    var inCorrect: Int = 0,
    var marks: Int = 0,
    var responseTime: Int = 0
)
