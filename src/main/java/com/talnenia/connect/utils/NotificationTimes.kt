package com.talnenia.connect.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** An instant as a date to show, e.g. "10 Jan 2025". */
fun getFormattedDate(timeInMillis: Long): String = timeInMillis.getFormattedDate()

/** The time of day in 12-hour form, e.g. "04:30 PM". */
fun Date.getSimple12HrTime(): String = SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(this)

/** This instant in device time with its zone offset, e.g. "2025-01-10T16:30:00.000+0530". */
fun Long.getUTCdateWithTimeZone(): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH).format(Date(this))
