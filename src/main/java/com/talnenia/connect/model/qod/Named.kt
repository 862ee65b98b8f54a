package com.talnenia.connect.model.qod

/** A course, subject, chapter or subtopic as a daily dose names it. */
data class Named(val _id: String?, val name: String?)
