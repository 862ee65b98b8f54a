/*
 * Renames one section of a video class, by section id.
 */
package com.talnenia.connect.admin.model.content

data class ReqUpdateVideoSection(val name: String, val sectionId: String)
