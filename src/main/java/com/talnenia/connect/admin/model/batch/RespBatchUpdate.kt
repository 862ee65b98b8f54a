/*
 * Holds the server's reply message after a batch's settings are changed.
 */
package com.talnenia.connect.admin.model.batch

data class RespBatchUpdate(val message: String?)
