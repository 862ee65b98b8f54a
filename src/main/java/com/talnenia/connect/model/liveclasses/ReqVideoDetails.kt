/*
 * Asks for a video class's sections and lectures, by its id.
 */
package com.talnenia.connect.model.liveclasses

data class ReqVideoDetails(val classId: String)
