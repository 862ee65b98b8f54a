package com.talnenia.connect.utils

import com.google.android.material.datepicker.CalendarConstraints
import kotlinx.android.parcel.Parcelize
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** This instant as the server's ISO-8601 UTC text, e.g. "2025-01-10T00:00:00.000Z". */
fun Long.getUTCdate(): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date(this))

/** This instant as a date to show, e.g. "10 Jan 2025". */
fun Long.getFormattedDate(): String = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(Date(this))

/** A date picker rule: days from the one holding [minDate] on are valid. */
@Parcelize
class MyDateValidator(private val minDate: Long) : CalendarConstraints.DateValidator {
    override fun isValid(date: Long): Boolean = date >= minDate - minDate % DAY

    private companion object {
        const val DAY = 24 * 60 * 60 * 1000L
    }
}

/** This instant as the server's day text, e.g. "2025-01-10". */
fun Long.getDate_yyyy_MM_dd(): String = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date(this))

/** A date picker rule: days up to and including the one holding [maxDate] are valid. */
@Parcelize
class MyOnlyPastDatesValidator(private val maxDate: Long) : CalendarConstraints.DateValidator {
    override fun isValid(date: Long): Boolean = date <= maxDate
}
