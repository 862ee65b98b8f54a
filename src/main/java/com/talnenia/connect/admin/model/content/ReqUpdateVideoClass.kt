/*
 * Sets a video class's name and replaces its list of batch ids.
 */
package com.talnenia.connect.admin.model.content

data class ReqUpdateVideoClass(val batches: List<String>, val classId: String, val name: String)
