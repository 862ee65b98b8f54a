package com.talnenia.connect.data.model.analysis

/** One subject's chapters, each with its subtopics' results ("practice/getSubtopicAnalysis"). */
data class SubtopicAnalysis(var subject: String = "", var responses: List<ChapterSubtopics> = listOf()) {

    /** A chapter (by name) and its subtopics. */
    data class ChapterSubtopics(var chapter: String = "", var subtopic: List<SubtopicResult> = listOf())

    /** One subtopic's (by name) results. */
    data class SubtopicResult(
        var subtopic: String = "",
        var correct: Int = 0,
        var inCorrect: Int = 0,
        var marks: Int = 0,
        var responseTime: Int = 0
    )
}
