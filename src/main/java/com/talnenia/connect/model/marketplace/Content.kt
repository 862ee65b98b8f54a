/*
 * Holds one course content recursively: contents may hold further Content, and only the four
 * display fields are vars, every other field fixed once parsed.
 */
package com.talnenia.connect.model.marketplace

/**
 * One content of a course section ("video", "file", "quiz", "live-class", or a "sub-section" holding
 * contents); a quiz carries its instructions and duration (minutes). The player marks the rows it
 * draws from a sub-section's contents (contentType, start/end, the sub-section's title).
 */
data class Content(
    val _id: String,
    val type: String?,
    val extras: Extras,
    val progress: Int,
    val isLocked: Boolean,
    val isDownloadable: Boolean,
    val contents: List<Content>,
    val instructions: List<String>?,
    val duration: Long?,
    var contentType: ContentType,
    var isStartOfSubSection: Boolean,
    var isEndOfSubSection: Boolean,
    var subSectionTitle: String?
) {
    /**
     * Keeps both name and title; url alone is declared non-null.
     */
    data class Extras(val name: String?, val title: String?, val url: String)
}
