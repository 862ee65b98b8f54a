/*
 * Shows a list of courses as cards, each with its name, an optional image loaded by Picasso and a
 * background colour. Tapping a card's continue button passes the row position to mListner, and the
 * caller looks up the course at that position. courseList is a var read directly by every bind, so
 * replacing it only takes effect on screen after the adapter is notified.
 */
package com.talnenia.connect.ui.parent.practice

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.data.model.courses.Courses
import com.talnenia.connect.utils.ChapterSelectListner

class SubjectAdapter(
    val context: Context?,
    var courseList: List<Courses>,
    private val mListner: ChapterSelectListner
) : RecyclerView.Adapter<SubjectAdapter.ViewHolder?>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.adapter_subject, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return courseList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvSubject.text = courseList[position].courseName

        // A null or blank URL skips the Picasso load entirely.
        if (!courseList[position].imageUrl.isNullOrBlank())
            Picasso.get().load(courseList[position].imageUrl)
                .into(holder.imgSub)

        // Fall back to the default blue unless a "#..." colour is given
        if (courseList[position].bgColor.isNullOrBlank() ) {
            holder.imgSub.setBackgroundColor(Color.parseColor("#0088ff"))
        }else{
            // Only the first character is checked: "#ff8800" is used and "ff8800" falls back to
            // blue. A value that starts with '#' but is not a valid colour makes Color.parseColor
            // throw IllegalArgumentException.
            if (courseList[position].bgColor[0] == '#')
                holder.imgSub.setBackgroundColor(Color.parseColor(courseList[position].bgColor.toString()))
            else
                holder.imgSub.setBackgroundColor(Color.parseColor("#0088ff"))
        }

        holder.btContinue.setOnClickListener {
            // position is the value captured at bind time and indexes courseList in the listener.
            mListner.click(position)
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSubject: TextView = itemView.findViewById(R.id.tv_subject)
        val btContinue: CardView = itemView.findViewById(R.id.btContinue)
        val imgSub : ImageView = itemView.findViewById(R.id.imgSub)
    }
}
