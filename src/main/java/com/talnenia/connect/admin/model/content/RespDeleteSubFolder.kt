/*
 * Holds the server's reply message after a sub-folder is deleted.
 */
package com.talnenia.connect.admin.model.content

data class RespDeleteSubFolder(val message: String? = null)
