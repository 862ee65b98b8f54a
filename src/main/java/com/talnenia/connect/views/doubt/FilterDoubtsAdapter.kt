/*
 * Shows one selectable bubble per Batche and reports taps through DoubtsFilterListner with the
 * row's id and position. A row is highlighted (all_time_bubble on white text) when it is the
 * tapped row in pos. It is also highlighted when its id equals the saved subject_filter,
 * chapter_filter or sortfilter value in Prefs. All other rows use attendance_bubble on mainblue
 * text. A tap only records pos and notifies the listener, so the highlight changes only after
 * upDateList or another refresh redraws the rows.
 */
package com.talnenia.connect.views.doubt

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.Batche

class FilterDoubtsAdapter(
    val context: Context,
    val list: List<Batche>,
    val listner: DoubtsFilterListner
) :
    RecyclerView.Adapter<FilterDoubtsAdapter.ViewHolder>() {
    /**
     * Index of the tapped row; -1 means no row has been tapped or set through upDateList.
     */
    var pos = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.layout_doubts_filter,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Missing keys read as "", which matches no real id unless an id is itself empty.
        val subjecFilter=Prefs.getString("subject_filter","")
        val chapferFilter=Prefs.getString("chapter_filter","")
        val sortFilter=Prefs.getString("sortfilter","")

        holder.tvText.text=list[position].name

        // The else branch runs for every row except the picked one, so saved filters still
        // highlight other rows. For example, with pos = 2 and row 0's id equal to subject_filter,
        // rows 0 and 2 are both highlighted.
        if(pos != -1 && pos == position){

            if(pos == position) {
            holder.tvText.setBackgroundResource(R.drawable.all_time_bubble)
            holder.tvText.setTextColor(ContextCompat.getColor(context,R.color.white))
        }
        else{
            holder.tvText.setBackgroundResource(R.drawable.attendance_bubble)
            holder.tvText.setTextColor(ContextCompat.getColor(context,R.color.mainblue))
        }

        }
        else
        {
            // No item picked yet: highlight the one matching a saved filter
            val subjectfilter=Prefs.getString("subject_filter","")
            val chapterfilter=Prefs.getString("chapter_filter","")
            val sortfilter=Prefs.getString("sortfilter","")

            // With no saved filters at all, every row other than the picked one is drawn plain.
            if(subjectfilter.isBlank() && chapterfilter.isBlank() && sortfilter.isBlank()){
             holder.tvText.setBackgroundResource(R.drawable.attendance_bubble)
               holder.tvText.setTextColor(ContextCompat.getColor(context, R.color.mainblue))
            }
            else if(list[position].id.equals(subjecFilter))
            {
                // The three id checks all apply the same style, so their order only decides which
                // branch runs, not how the row looks.
                holder.tvText.setBackgroundResource(R.drawable.all_time_bubble)
                holder.tvText.setTextColor(ContextCompat.getColor(context, R.color.white))

            }
            else if(list[position].id.equals(chapferFilter))
            {
                holder.tvText.setBackgroundResource(R.drawable.all_time_bubble)
                holder.tvText.setTextColor(ContextCompat.getColor(context, R.color.white))
            }
            else if(list[position].id.equals(sortFilter))
            {
                holder.tvText.setBackgroundResource(R.drawable.all_time_bubble)
                holder.tvText.setTextColor(ContextCompat.getColor(context, R.color.white))
            }
            else{
                holder.tvText.setBackgroundResource(R.drawable.attendance_bubble)
                holder.tvText.setTextColor(ContextCompat.getColor(context, R.color.mainblue))
            }
        }



        holder.tvText.setOnClickListener(View.OnClickListener {
            // The selection is stored without notifying the adapter. The caller is expected to
            // redraw through upDateList.
            pos = position
            listner.click(list[position].id, position)

        })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvText = itemView.findViewById<TextView>(R.id.tvText)
    }
    /**
     * Sets the selected row and rebinds every row so the old highlight clears. Passing -1 leaves
     * only the saved-filter highlights.
     */
    fun upDateList(p:Int) {
        pos = p
        notifyDataSetChanged()
    }
}
