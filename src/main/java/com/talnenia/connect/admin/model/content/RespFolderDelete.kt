/*
 * Holds the server's reply message after a content folder is deleted.
 */
package com.talnenia.connect.admin.model.content

data class RespFolderDelete(val message: String? = null)
