/*
 * Creates a section inside a video class to hold lectures.
 */
package com.talnenia.connect.admin.model.content

data class ReqCreateVideoSection(val classId: String, val description: String, val name: String)
