/*
 * Adds a video lecture to a section of a class; duration is a string.
 */
package com.talnenia.connect.admin.model.content

data class ReqAddLecture(val classId: String, val sectionId: String, val name: String, val videoUrl: String, val duration: String, val orgId: String)
