/*
 * Mutable card fields; only percentage and bgColor are non-null, defaulting to zero and an empty
 * string.
 */
package com.talnenia.connect.data.model.courses

/** A subject card of the practice tab. */
class Courses {
    var id: String? = null
    var courseName: String? = null
    var desc: String? = null
    var percentage: Int = 0
    var imageUrl: String? = null
    var bgColor: String = ""
}
