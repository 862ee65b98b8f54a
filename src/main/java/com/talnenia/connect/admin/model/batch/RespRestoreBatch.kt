/*
 * Holds the server's reply message after deleted batches are restored.
 */
package com.talnenia.connect.admin.model.batch

data class RespRestoreBatch(val message: String?)
