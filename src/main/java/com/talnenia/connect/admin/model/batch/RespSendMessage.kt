/*
 * Holds the server's reply message after an SMS is sent to contacts.
 */
package com.talnenia.connect.admin.model.batch

data class RespSendMessage(val message: String?)
