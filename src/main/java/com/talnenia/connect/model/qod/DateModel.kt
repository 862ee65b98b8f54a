package com.talnenia.connect.model.qod

/** A day of the date strip: day of month, month and weekday, as shown. */
data class DateModel(var date: String = "", var month: String = "", var day: String = "")
