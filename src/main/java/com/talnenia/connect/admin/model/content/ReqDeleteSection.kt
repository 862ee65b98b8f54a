/*
 * Deletes one section of a video class, by section id.
 */
package com.talnenia.connect.admin.model.content

data class ReqDeleteSection(val orgId: String, val sectionId: String)
