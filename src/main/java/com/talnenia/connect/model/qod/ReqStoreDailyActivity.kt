package com.talnenia.connect.model.qod

/** Marks a day's daily dose (1 quiz, 2 question, 3 concept of the day) done for a course. */
data class ReqStoreDailyActivity(var courseId: String? = null, var dailyDoseType: Int? = null, var date: String? = null)
