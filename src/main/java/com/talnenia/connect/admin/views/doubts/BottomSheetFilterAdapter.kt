/*
 * Lists subject or chapter choices in the doubt filter bottom sheet, with filterType deciding
 * which kind. Tapping a row highlights it, records selectedPos, calls the FilterListener method
 * that matches filterType, and rebinds every row. A row also shows as selected when it matches the
 * subject id or chapter name saved in Prefs under FilterBottomSheet's keys. So a saved choice and
 * a newly tapped row can both appear highlighted at once.
 */
package com.talnenia.connect.admin.views.doubts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.doubts.FilterItem

class BottomSheetFilterAdapter(
    val context: Context,
    val filterType: String,
    val itemList: MutableList<FilterItem>,
    val filterListener: FilterListener
) : RecyclerView.Adapter<BottomSheetFilterAdapter.ViewHolder>() {


    /**
     * filterType is compared with these values; any other value means taps change the highlight
     * but notify no listener.
     */
    companion object {
        val FILTER_TYPE_SUBJECT = "subject"
        val FILTER_TYPE_CHAPTER = "chapter"

    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val itemName = view.findViewById<TextView>(R.id.bt_filter_name)

    }

/**
 * One callback for each filter type; the adapter calls only the one that matches filterType.
 */
interface FilterListener{
    fun onSubjectSelected(sub: FilterItem)
    fun onChapterSelected(chapter: FilterItem)
}

    /**
     * Position of the row last tapped; -1 means none, so no row is highlighted from a tap.
     */
    private var selectedPos = -1
    private var previousFilterState: FilterBottomSheet.DoubtFilter? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adpter_item_admin_filter, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemList.get(position)
     // Prefs are read on every bind, so a choice saved elsewhere shows up at the next rebind.
     val savedSubjectId = Prefs.getString(FilterBottomSheet.KEY_SUBJECT_ID,"")
        val savedChapterName = Prefs.getString(FilterBottomSheet.KEY_CHAPTER_NAME,"")

        // The normal style is applied first so a recycled view loses an older highlight before the
        // checks below may re-apply it.
        if(position != selectedPos){
            holder.itemName.setBackgroundResource(R.drawable.filter_item_normal_bg)
            holder.itemName.setTextColor(ContextCompat.getColor(context,R.color.mainblue))
        }  else {
            holder.itemName.setBackgroundResource(R.drawable.filter_item_selected_bg)
            holder.itemName.setTextColor(ContextCompat.getColor(context,R.color.white))

        }

        // Keep the previously saved subject/chapter highlighted
        if (filterType == FILTER_TYPE_SUBJECT && savedSubjectId == item.id){
            holder.itemName.setBackgroundResource(R.drawable.filter_item_selected_bg)
            holder.itemName.setTextColor(ContextCompat.getColor(context,R.color.white))
        }
        if (filterType == FILTER_TYPE_CHAPTER && savedChapterName == item.name){
            holder.itemName.setBackgroundResource(R.drawable.filter_item_selected_bg)
            holder.itemName.setTextColor(ContextCompat.getColor(context,R.color.white))
        }
        holder.itemName.text = item.name

        // The captured position is the one at bind time; notifyDataSetChanged then rebinds every
        // row so only the new selectedPos keeps the tap highlight.
        holder.itemName.setOnClickListener {
            holder.itemName.setBackgroundResource(R.drawable.filter_item_selected_bg)
            holder.itemName.setTextColor(ContextCompat.getColor(context,R.color.white))
            selectedPos = position
            if (filterType== FILTER_TYPE_SUBJECT) {
                filterListener.onSubjectSelected(item)
            }
            if (filterType == FILTER_TYPE_CHAPTER) {
                filterListener.onChapterSelected(item)
            }
            notifyDataSetChanged()
        }
    }



    /**
     * Adds the given items after the current ones instead of replacing them, so calling this twice
     * with the same list shows each item twice.
     */
    fun updateList(list: MutableList<FilterItem>){
            itemList.addAll(list)
            notifyDataSetChanged()
    }

}
