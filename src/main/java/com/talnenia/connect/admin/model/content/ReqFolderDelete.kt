/*
 * Deletes one content folder by id within an organisation.
 */
package com.talnenia.connect.admin.model.content

data class ReqFolderDelete(val folderId: String, val orgId: String)
