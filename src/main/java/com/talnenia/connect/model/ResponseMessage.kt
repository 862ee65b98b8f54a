/*
 * A reply carrying only a nullable server message.
 */
package com.talnenia.connect.model

data class ResponseMessage(val message: String?)
