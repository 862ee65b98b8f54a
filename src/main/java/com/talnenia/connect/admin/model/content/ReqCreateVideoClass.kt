/*
 * Creates a video class for the listed batch ids.
 */
package com.talnenia.connect.admin.model.content

data class ReqCreateVideoClass(val description: String, val batches: List<String>, val name: String, val orgId: String)
