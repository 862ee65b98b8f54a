/*
 * Holds the server's reply message after a folder's name or batches change.
 */
package com.talnenia.connect.admin.model.content

data class RespFolderUpdate(val message: String? = null)
