/*
 * A single-method callback that takes two int positions, topicPos then subtopicPos.
 */
package com.talnenia.connect.utils

/** A row action: the action code and the row's position. */
interface VideoClickListner {
    fun click(topicPos: Int, subtopicPos: Int)
}
