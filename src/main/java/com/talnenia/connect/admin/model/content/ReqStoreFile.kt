/*
 * Saves uploaded files' details into a folder; each item repeats org_id and isDownloadable.
 */
package com.talnenia.connect.admin.model.content

data class ReqStoreFile(val files: List<StoreFileItem>, val org_id: String, val folderId: String, val isDownloadable: Boolean)
