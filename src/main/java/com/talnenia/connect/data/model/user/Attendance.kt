package com.talnenia.connect.data.model.user

/** One class day; date is UTC ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"). */
data class Attendance(val date: String, val present: Boolean)
