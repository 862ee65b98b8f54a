/*
 * Fills a RecyclerView with exactly four rows inflated from dashboard_upcoming_layout, and binding
 * sets nothing, so every row shows the layout as inflated whatever data exists.
 */
package com.talnenia.connect.views.dashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R

class DashBoardUpcomingAdapter(val context: Context) :
    RecyclerView.Adapter<DashBoardUpcomingAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false gives the row its parent's layout params while
        // leaving the attaching to RecyclerView.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.dashboard_upcoming_layout, parent, false))
    }

    override fun getItemCount(): Int = 4

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }
}
