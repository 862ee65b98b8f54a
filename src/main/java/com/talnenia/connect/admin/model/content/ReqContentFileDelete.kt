/*
 * Deletes one content file; the keys fileID and org_id go out exactly as spelled.
 */
package com.talnenia.connect.admin.model.content

data class ReqContentFileDelete(val fileID: String, val org_id: String)
