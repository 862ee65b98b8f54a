/*
 * Sets a folder's name and its list of batch ids in one call.
 */
package com.talnenia.connect.admin.model.content

data class ReqFolderUpdate(val batches: List<String>, val name: String, val folderId: String, val orgId: String)
