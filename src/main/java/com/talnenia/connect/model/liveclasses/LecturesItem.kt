/*
 * Describes a lecture with a single videoUrl beside its list of per-quality sources.
 */
package com.talnenia.connect.model.liveclasses

/** A video lecture of a section, with its address per quality ("360p", "720p"). */
data class LecturesItem(
    val _id: String? = null,
    val name: String? = null,
    val videoUrl: String? = null,
    val sources: List<Source>? = null
) {
    /**
     * One quality label with its address.
     */
    data class Source(val quality: String? = null, val url: String? = null)
}
