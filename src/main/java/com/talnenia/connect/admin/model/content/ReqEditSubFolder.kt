/*
 * Renames a sub-folder. Unlike ReqFolderUpdate, it cannot change batches.
 */
package com.talnenia.connect.admin.model.content

class ReqEditSubFolder {
    var folderId: String? = null
    var name: String? = null
    var orgId: String? = null
}
