/*
 * Carries a batch's offered courses; each offer wraps a course, and the offer, course and author
 * are all Parcelable through @Parcelize.
 */
package com.talnenia.connect.model.course

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** Asks for the courses offered to a batch. */
data class ReqBatchWiseCourse(var batchId: String = "")

data class RespBatchWiseCourse(val courseOffered: List<CourseOfferedItem>?)

@Parcelize
data class CourseOfferedItem(val course: CourseItem?) : Parcelable

@Parcelize
data class CourseItem(val _id: String?, val name: String?, val description: String?, val logo: String?, val author: Author?) : Parcelable

@Parcelize
data class Author(val name: String?) : Parcelable
