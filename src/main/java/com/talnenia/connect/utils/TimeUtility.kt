package com.talnenia.connect.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Date and time helpers: the server speaks ISO-8601 UTC ("2020-10-21T11:07:21.937Z"). */
class TimeUtility {
    /** A time of day: hour (0-23) and minute. */
    data class MyTime(val hour: Int, val min: Int)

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

        /** The time of day of a UTC timestamp in device time, e.g. "04:37 PM". */
        fun getTime(utc: String): String = SimpleDateFormat("hh:mm a", Locale.getDefault()).format(parseUtc(utc))

        /** How far a UTC timestamp is from now, e.g. "In 3 hours". */
        fun getPrettyTime(utc: String): CharSequence =
            android.text.format.DateUtils.getRelativeTimeSpanString(parseUtc(utc).time)

        /** The day of the month of a UTC timestamp in device time, e.g. "21". */
        fun getOnlyDateFromUtc(utc: String): String = SimpleDateFormat("dd", Locale.getDefault()).format(parseUtc(utc))

        /** The month of a UTC timestamp in device time, e.g. "Oct". */
        fun getOnlyMonthFromUtc(utc: String): String = SimpleDateFormat("MMM", Locale.getDefault()).format(parseUtc(utc))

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

        /** The half-hour slots still ahead on the day of [from], from the first one after it. */
        fun getAvailableTimeList(from: Long): List<MyTime> {
            val day = Calendar.getInstance().apply { timeInMillis = from }
            val first = (day.get(Calendar.HOUR_OF_DAY) * 60 + day.get(Calendar.MINUTE)) / 30 + 1
            val midnight = day.get(Calendar.HOUR_OF_DAY) == 0 && day.get(Calendar.MINUTE) == 0 &&
                day.get(Calendar.SECOND) == 0 && day.get(Calendar.MILLISECOND) == 0
            return ((if (midnight) 0 else first) until 48).map { MyTime(it / 2, it % 2 * 30) }
        }

        /** Whether the instant falls on today's date (device time). */
        fun isToday(timeInMillis: Long): Boolean {
            val day = Calendar.getInstance().apply { this.timeInMillis = timeInMillis }
            val now = Calendar.getInstance()
            return day.get(Calendar.YEAR) == now.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
        }

        /** A time with its zone offset ("2025-01-10T16:30:00.000+0530") as the server's UTC text. */
        fun convertISTDateToUTC(zoned: String?): String {
            val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(zoned ?: "")!!
            val format = SimpleDateFormat(ISO, Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            return format.format(date)
        }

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

        /** Whether the device takes its date and time from the network (live classes rely on it). */
        fun checkDateIsAuto(context: android.content.Context): Boolean =
            android.provider.Settings.Global.getInt(context.contentResolver, android.provider.Settings.Global.AUTO_TIME, 1) == 1

        /** An hour from now, as a UTC ISO timestamp. */
        fun getTimeAfterOneHour(): String {
            val format = SimpleDateFormat(ISO, Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            return format.format(Date(System.currentTimeMillis() + 60 * 60 * 1000))
        }
    }
}
