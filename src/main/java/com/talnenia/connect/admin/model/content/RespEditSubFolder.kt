/*
 * Holds the server's reply message after a sub-folder is renamed.
 */
package com.talnenia.connect.admin.model.content

data class RespEditSubFolder(val message: String? = null)
