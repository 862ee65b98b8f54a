/*
 * A server reply that carries only a non-null message.
 */
package com.talnenia.connect.data.model.doubts

data class DoubtsResponse(val message: String)
