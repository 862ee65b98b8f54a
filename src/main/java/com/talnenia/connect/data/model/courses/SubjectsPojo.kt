/*
 * A response that wraps a non-null list of Subject.
 */
package com.talnenia.connect.data.model.courses

data class SubjectsPojo(val subjects: List<Subject>)
