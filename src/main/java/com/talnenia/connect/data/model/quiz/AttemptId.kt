/*
 * A reply that carries an attemptId and a message, both non-null.
 */
package com.talnenia.connect.data.model.quiz

data class AttemptId(val attemptId: String, val message: String)
