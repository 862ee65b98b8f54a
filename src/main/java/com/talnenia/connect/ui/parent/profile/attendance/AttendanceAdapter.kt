/*
 * Lists Attendance records as rows showing "Present" or "Absent" in a matching colour and the
 * record's time, reformatted for display. onBindViewHolder first turns the record's date string
 * into display text with parseTimeFromString, which parses it as UTC and passes the Date to
 * formatDateToString to render in the IST zone. It then hands the record, the adapter's Context
 * and that text to bindData. Colours are resolved through the Context given to the constructor,
 * not the one from the parent view.
 */
package com.talnenia.connect.ui.parent.profile.attendance

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.data.model.user.Attendance

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_attendance.*

class AttendanceAdapter(
    private val repositories: List<Attendance>,
    private val context: Context,
    private val onClick: (Attendance) -> Unit
) : RecyclerView.Adapter<AttendanceAdapter.ViewHolder>() {

    class ViewHolder(override val containerView: View, private val onClick: (Attendance) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        @SuppressLint("SetTextI18n")
        fun bindData(repository: Attendance, context: Context, day: String) {
            // Both branches set the text and the colour, so a recycled row never keeps the
            // previous record's status or colour.
            if (repository.present) {
                attendance_status_text.text = "Present"
                attendance_status_text.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.correct_color
                    )
                )
            } else {
                attendance_status_text.text = "Absent"
                attendance_status_text.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.incorrect_color
                    )
                )
            }
            date_text.text = day
            containerView.setOnClickListener {
                onClick(repository)
            }
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The date is parsed again on every bind, since no formatted text is stored with the
        // records.
        holder.bindData(repositories[position], context, parseTimeFromString(repositories[position].date))
    }

    override fun getItemCount(): Int {
        return repositories.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_attendance, parent, false)
        return ViewHolder(view, onClick)
    }

    fun parseTimeFromString(time: String): String {
        // Returned as is whenever parsing fails, so a bad date shows this text in the row rather
        // than throwing.
        var finalDay = "Error parsing date"
        // The trailing Z is a quoted literal, so the parser's zone is set to UTC explicitly.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        try {
            // For example, a time part of T10:15:30.000Z is read as UTC and, with IST five and a
            // half hours ahead, becomes 03:45:30 PM. The month abbreviation follows the device's
            // default locale.
            finalDay = formatDateToString(
                simpleDateFormat.parse(time),
                "dd-MMM-yyyy       hh:mm:ss a",
                "IST"
            )
        } catch (ex: ParseException) {
        }
        return finalDay
    }

    /**
     * Date object to String
     * @param date Date : Date to be changed into string
     * @param format String : Format of the string needs to be returned
     * @param myTimeZone String : Time zone id; blank means the device time zone
     * @return String : Date in string
     */
    fun formatDateToString(date: Date?, format: String, myTimeZone: String): String {
        val simpleDateFormat = SimpleDateFormat(format)
        simpleDateFormat.timeZone =
            when {
                "".equals(myTimeZone.trim { it <= ' ' }, ignoreCase = true) -> TimeZone.getTimeZone(Calendar.getInstance().timeZone.id)

                else -> TimeZone.getTimeZone(myTimeZone)
            }
        return simpleDateFormat.format(date)
    }
}
