/*
 * Names the attempt and organisation whose chapter-wise analysis is requested.
 */
package com.talnenia.connect.model.chapteranalysismodel

data class ReqChapterAnalysis(var attemptId: String? = null, var orgId: String? = null)
