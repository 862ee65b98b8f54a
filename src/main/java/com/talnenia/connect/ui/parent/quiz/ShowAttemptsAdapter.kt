/*
 * Binds each attempt as a row holding a 1-based sequence number, its creation time and an analysis
 * button. The button reports the row position to ChapterSelectListner, and the listener decides
 * what to open. getDate parses timestamps as UTC and formats them in the device's time zone.
 */
package com.talnenia.connect.ui.parent.quiz

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.model.quizmodel.RespAttempList
import com.talnenia.connect.utils.ChapterSelectListner

import java.text.SimpleDateFormat
import java.util.TimeZone

class ShowAttemptsAdapter(val context: Context, val list: List<RespAttempList>, private val mListner:ChapterSelectListner) : RecyclerView.Adapter<ShowAttemptsAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val li = LayoutInflater.from(context).inflate(R.layout.show_attempts_adapter,parent,false)
        return ViewHolder(li)
    }

    override fun getItemCount(): Int =list.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {

        // Numbers follow display order, not attempt order. Because ShowAttemptsActivity passes a
        // reversed list, row 1 is the newest attempt.
        holder.tvSeqNo.text=(position+1).toString()
        // When created_at is null, the text is set to null and the date cell shows nothing.
        holder.tvDate.text=list[position].created_at?.let {
            getDate(it)
        }
        holder.btShowAnalysis.setOnClickListener {
            // The position is captured when the row is bound and is not re-read at click time.
            mListner.click(position)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val tvSeqNo: TextView = itemView.findViewById(R.id.tvSeqNo)
        val tvDate: TextView = itemView.findViewById(R.id.tvDate)
        val btShowAnalysis: ImageView = itemView.findViewById(R.id.tvShowAnalysis)
    }

    // Converts a UTC timestamp to local time for display
    private fun getDate(ourDate: String): String {
        // Any parse failure returns the fixed placeholder text instead of throwing into
        // onBindViewHolder.
        return try {
            val myFormat = "dd-MM-yyyy  HH:mm"
            // The pattern has no fractional seconds or zone suffix. parse(String) reads only the
            // leading match, so trailing text such as ".123Z" is ignored and the value is treated
            // as UTC.
            val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            inputFormat.timeZone = TimeZone.getTimeZone("UTC")
            val myDate = inputFormat.parse(ourDate)
            val outputFormat = SimpleDateFormat(myFormat)
            outputFormat.timeZone = TimeZone.getDefault()
            outputFormat.format(myDate)
        } catch (e: Exception) {
            "00-00-0000 00:00"
        }
    }
}
