/*
 * Wraps the user's courses as a list of CourseOffered.
 */
package com.talnenia.connect.data.model.courses

data class UserCourses(val courseOffered: List<CourseOffered>)
