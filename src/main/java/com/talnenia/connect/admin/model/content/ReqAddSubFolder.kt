/*
 * Creates a folder under folderId for the listed batches.
 */
package com.talnenia.connect.admin.model.content

class ReqAddSubFolder {
    var folderId: String? = null
    var name: String? = null
    var orgId: String? = null
    var batches: List<String>? = null
}
