/*
 * Asks for the lectures of one video section, by section id.
 */
package com.talnenia.connect.admin.model.content

data class ReqLecturesList(val sectionId: String)
