/*
 * Renames one content file, the one whose id is fid.
 */
package com.talnenia.connect.admin.model.content

data class ReqEditFileName(val newName: String, val org_id: String, val fid: String)
