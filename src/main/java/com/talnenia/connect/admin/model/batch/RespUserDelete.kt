/*
 * Holds the server's reply message after users are deleted.
 */
package com.talnenia.connect.admin.model.batch

data class RespUserDelete(val message: String?)
