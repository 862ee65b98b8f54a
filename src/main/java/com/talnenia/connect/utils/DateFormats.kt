package com.talnenia.connect.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

// Dates as text, called with the instant as an argument (the receiver forms are in DateExtensions.kt).

/** The day of [time] in device time, e.g. "2025-01-10". */
fun getDate_yyyy_MM_dd(time: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date(time))

/** The day of [time] in device time, e.g. "10-01-2025". */
fun getDate_dd_MM_YYYY(time: Long): String = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(Date(time))

/** [time] as the server's ISO-8601 UTC text. */
fun getUTCdate(time: Long): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date(time))

/** The short month name of [time], e.g. "Jan". */
fun getMonthName(time: Long): String = SimpleDateFormat("MMM", Locale.ENGLISH).format(Date(time))

/** The year of [time], e.g. "2025". */
fun getYear(time: Long): String = SimpleDateFormat("yyyy", Locale.ENGLISH).format(Date(time))
