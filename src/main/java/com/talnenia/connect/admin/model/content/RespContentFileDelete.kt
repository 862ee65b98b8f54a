/*
 * Holds the server's reply message after a content file is deleted.
 */
package com.talnenia.connect.admin.model.content

data class RespContentFileDelete(val message: String? = null)
