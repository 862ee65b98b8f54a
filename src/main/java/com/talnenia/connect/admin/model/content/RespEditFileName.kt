/*
 * Holds the server's reply message after a file is renamed.
 */
package com.talnenia.connect.admin.model.content

data class RespEditFileName(val message: String? = null)
