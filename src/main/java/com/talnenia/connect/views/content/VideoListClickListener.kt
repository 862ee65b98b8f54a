/*
 * VideoDetailsActivity implements this and looks up the lecture by indexing its sections list with
 * both values.
 */
package com.talnenia.connect.views.content

/** A lecture was picked: the index of its section and its index within the section. */
interface VideoListClickListener {
    fun click(topicPos: Int, subtopicPos: Int)
}
