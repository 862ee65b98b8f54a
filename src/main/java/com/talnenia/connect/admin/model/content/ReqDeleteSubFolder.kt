/*
 * Deletes one sub-folder; a plain class with settable fields.
 */
package com.talnenia.connect.admin.model.content

class ReqDeleteSubFolder {
    var folderId: String? = null
    var orgId: String? = null
}
