package com.talnenia.connect.data.model.courses

/** One course's subjects, as the doubts subject list groups them. */
data class AllSubjects(val subjects: List<Subjects> = listOf())
