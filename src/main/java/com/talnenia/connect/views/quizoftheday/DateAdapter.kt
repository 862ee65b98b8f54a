/*
 * Renders one RecyclerView row per DateModel, with one layout for the row at position currDate and
 * another for every other row. Each row's date, month and day text comes from itemList. The
 * RespDailyActivity at the same index decides which of three dot markers are shown.
 * getItemViewType picks the layout, onCreateViewHolder inflates it into the matching holder, and
 * onBindViewHolder fills it in.
 */
package com.talnenia.connect.views.quizoftheday

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.model.qod.DateModel
import com.talnenia.connect.model.qod.RespDailyActivity

/**
 * resp is read by the same index as list, so it must hold at least as many entries as list or
 * binding throws IndexOutOfBoundsException.
 */
class DateAdapter(
    val context: Context,
    list: ArrayList<DateModel>, val resp: List<RespDailyActivity>, currDate:Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val DESELECTED = 1
    val SELECTED = 2
    /**
     * Position of the highlighted row. With cDate = 3, row 3 gets the selected layout and every
     * other row the plain one. A value outside the list range highlights nothing.
     */
    val cDate = currDate
    val itemList = list

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == DESELECTED) {
            val view = LayoutInflater.from(context).inflate(R.layout.date_adapter, parent, false)
            return ViewHolderOne(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.selected_date_adapter, parent, false)
            return ViewHolderTwo(view)
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ViewHolderOne) {
            holder.tvDateOne.text = itemList[position].date
            holder.tvMonthOne.text = itemList[position].month
            holder.tvDayOne.text = itemList[position].day
            // A null or empty response list leaves the dots as the layout inflates them. Each
            // entry with dailyDoseType 1, 2 or 3 makes its dot visible and other types are
            // ignored, so types [1, 3] show dot_1 and dot_3 only. A null entry in the list throws
            // on the !! assertion.
            if (resp[position].response != null && resp[position].response!!.isNotEmpty()) {
                for (i in 0 until resp[position].response!!.size) {
                    if (resp[position].response!![i]!!.dailyDoseType == 1) {
                        holder.dot_1.visibility = View.VISIBLE
                    }
                    if (resp[position].response!![i]!!.dailyDoseType == 2) {
                        holder.dot_2.visibility = View.VISIBLE
                    }
                    if (resp[position].response!![i]!!.dailyDoseType == 3) {
                        holder.dot_3.visibility = View.VISIBLE
                    }
                }
            }
        }else if(holder is ViewHolderTwo){
            holder.tvDateTwo.text = itemList[position].date
            holder.tvMonthTwo.text = itemList[position].month
            holder.tvDayTwo.text = itemList[position].day
            // Same dot rules as the plain row, applied to the selected layout's dots.
            if (resp[position].response != null && resp[position].response!!.isNotEmpty()) {
                for (i in 0 until resp[position].response!!.size) {
                    if (resp[position].response!![i]!!.dailyDoseType == 1) {
                        holder.dot_1.visibility = View.VISIBLE
                    }
                    if (resp[position].response!![i]!!.dailyDoseType == 2) {
                        holder.dot_2.visibility = View.VISIBLE
                    }
                    if (resp[position].response!![i]!!.dailyDoseType == 3) {
                        holder.dot_3.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
    override fun getItemViewType(position: Int): Int {
        if(position == cDate) {
            return SELECTED
        } else {
            return DESELECTED
        }
    }
    class ViewHolderOne(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDateOne = itemView.findViewById<TextView>(R.id.tvDateOne)
        val tvMonthOne = itemView.findViewById<TextView>(R.id.tvMonthOne)
        val tvDayOne = itemView.findViewById<TextView>(R.id.tvDayOne)
        val dot_1 = itemView.findViewById<ImageView>(R.id.dot_1)
        val dot_2 = itemView.findViewById<ImageView>(R.id.dot_2)
        val dot_3 = itemView.findViewById<ImageView>(R.id.dot_3)
    }

    class ViewHolderTwo(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDateTwo = itemView.findViewById<TextView>(R.id.tvDateTwo)
        val tvMonthTwo = itemView.findViewById<TextView>(R.id.tvMonthTwo)
        val tvDayTwo = itemView.findViewById<TextView>(R.id.tvDayTwo)
        /**
         * These fields keep the dot_1 to dot_3 names but point at the sdot ids of the selected
         * layout, so the binding code reads the same for both holders.
         */
        val dot_1 = itemView.findViewById<ImageView>(R.id.sdot_1)
        val dot_2 = itemView.findViewById<ImageView>(R.id.sdot_2)
        val dot_3 = itemView.findViewById<ImageView>(R.id.sdot_3)
    }

}
