/*
 * Holds the server's reply message after a sub-folder is created.
 */
package com.talnenia.connect.admin.model.content

data class RespAddSubFolder(val message: String? = null)
