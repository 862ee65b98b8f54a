/*
 * Request body naming the attempt whose comparison is wanted.
 */
package com.talnenia.connect.model.analysis.comparison

data class ReqComparison(var attemptId: String)
