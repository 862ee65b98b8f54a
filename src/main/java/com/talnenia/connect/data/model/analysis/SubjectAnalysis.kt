package com.talnenia.connect.data.model.analysis

/** One subject's counts in an attempt ("practice/getSubjectWiseAnalysis"). */
data class SubjectAnalysis(
    var subject: String = "",
    var correct: Int = 0,
    var incorrect: Int = 0,
    var unattempted: Int = 0,
    var marks: Int = 0
)
