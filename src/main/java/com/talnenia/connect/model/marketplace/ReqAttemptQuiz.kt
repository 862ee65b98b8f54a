/*
 * Starts an attempt on a store quiz content, by content id.
 */
package com.talnenia.connect.model.marketplace

data class ReqAttemptQuiz(val contentId: String)
