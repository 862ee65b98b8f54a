/*
 * Asks for one folder's files and sub-folders, by folder id.
 */
package com.talnenia.connect.model.content

data class ReqFolderWiseContent(val folderId: String)
