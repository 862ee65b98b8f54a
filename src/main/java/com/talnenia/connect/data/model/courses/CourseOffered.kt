/*
 * A course offered to the user, known only by its id.
 */
package com.talnenia.connect.data.model.courses

data class CourseOffered(val id: String)
