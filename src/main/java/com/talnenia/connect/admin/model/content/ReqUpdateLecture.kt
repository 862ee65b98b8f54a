/*
 * Renames a lecture; its video and duration are not part of it.
 */
package com.talnenia.connect.admin.model.content

data class ReqUpdateLecture(val id: String, val name: String)
