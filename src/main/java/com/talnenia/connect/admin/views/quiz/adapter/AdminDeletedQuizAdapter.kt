/*
 * Binds deleted or draft quiz entries to rows that show only the quiz name and one action button,
 * whose label depends on the type string. A button click passes the row position to the listener,
 * and the caller maps it back to its own data. addNewItems appends a page to the same list and
 * notifies only the inserted range.
 */
package com.talnenia.connect.admin.views.quiz.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.quiz.DeletedItem
import com.talnenia.connect.admin.utility.EventListeners

class AdminDeletedQuizAdapter(
    val context: Context,
    val list: ArrayList<DeletedItem>,
    val type: String,
    val mListener : EventListeners
) : RecyclerView.Adapter<AdminDeletedQuizAdapter.VieHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        return VieHolder(
            LayoutInflater.from(context).inflate(
                R.layout.admin_quiz_adapter_layout,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * "deleted" gives "Restore" and "draft" gives "Delete"; any other type leaves whatever label
     * the layout or a recycled row already had.
     */
    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        if (type == "deleted") {
            holder.btnViewQuiz.text = "Restore"
        } else if (type == "draft") {
            holder.btnViewQuiz.text = "Delete"
        }
        holder.tvQuizTitle.text = list[position].name
        holder.tvQuizTime.visibility = View.GONE
        // The position is captured at bind time; because addNewItems only appends, positions
        // already bound still point at the same items.
        holder.btnViewQuiz.setOnClickListener {
            mListener.click(position)
        }
    }

    class VieHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvQuizTitle: TextView = view.findViewById(R.id.tvQuizTitle)
        val btnViewQuiz: MaterialButton = view.findViewById(R.id.btnViewQuiz)
        val tvQuizTime: TextView = view.findViewById(R.id.tvQuizTime)
    }
    /**
     * Example: with 10 items and a page of 5, the new items take positions 10 to 14 and
     * notifyItemRangeInserted(10, 5) is sent. The list is the constructor's own reference, so the
     * caller sees the added items too.
     */
    fun addNewItems(newList: List<DeletedItem>) {
        val startInsertPosition: Int = list.size
        list.addAll(newList)
        notifyItemRangeInserted(startInsertPosition, newList.size)
    }

}
