package com.talnenia.connect.data.model.user

/** The student's attendance in one batch. */
data class UserAttendance(val batch: String?, val attendance: List<Attendance>?)
