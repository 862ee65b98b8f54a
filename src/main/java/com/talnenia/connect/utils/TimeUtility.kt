package com.talnenia.connect.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Date and time helpers: the server speaks ISO-8601 UTC ("2020-10-21T11:07:21.937Z"). */
class TimeUtility {
    companion object {
        private const val ISO = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

        private fun parseUtc(utc: String): Date {
            val format = SimpleDateFormat(ISO, Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            return format.parse(utc)!!
        }

        /** A UTC ISO timestamp as epoch milliseconds. */
        fun convertTimeToMillisec(utc: String): Long = parseUtc(utc).time

        /** Now, as a UTC ISO timestamp like the server's. */
        fun getCurrentDeviceTime(): String {
            val format = SimpleDateFormat(ISO, Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            return format.format(Date())
        }

        /** A UTC timestamp in device time, e.g. "21 Oct 2020, 04:37 PM". */
        fun getLocalFromUTC(utc: String): String =
            SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(parseUtc(utc))

        /** The day of a UTC timestamp in device time, e.g. "21 Oct 2020". */
        fun getDate(utc: String): String =
            SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(parseUtc(utc))

        /** The day of a UTC timestamp in device time, e.g. "21 Oct 2020" (a due date). */
        fun getDateText(utc: String): String = getDate(utc)

        /** The day [days] days before [date] (both in [format]): "2024-05-10", 3 gives "2024-05-07". */
        fun getDateFewDaysAgo(date: String, format: String, days: Int): String {
            val sdf = SimpleDateFormat(format, Locale.US)
            val cal = Calendar.getInstance().apply { time = sdf.parse(date)!! }
            cal.add(Calendar.DATE, -days)
            return sdf.format(cal.time)
        }

        /** True once the given UTC time has been reached. */
        fun dateComparison(utc: String): Boolean = !parseUtc(utc).after(Date())

        /** Each day from [fromUtc] up to and including [toUtc] (empty when [toUtc] is earlier). */
        fun getDates(fromUtc: String, toUtc: String): List<Date> {
            val days = ArrayList<Date>()
            val day = Calendar.getInstance().apply { time = parseUtc(fromUtc) }
            val end = Calendar.getInstance().apply { time = parseUtc(toUtc) }
            while (!day.after(end)) {
                days.add(day.time)
                day.add(Calendar.DATE, 1)
            }
            return days
        }
    }
}
