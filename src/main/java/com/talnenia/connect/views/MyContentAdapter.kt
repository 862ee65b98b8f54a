/*
 * Binds a list of RespBatchWiseContent items to card rows, each showing the item's name and a
 * summary of its file and subfolder counts. onCreateViewHolder inflates mycontent_adapter into a
 * VieHolder, which looks up its views once, and onBindViewHolder fills them. A tap on a card
 * reports the row's position to the ChapterSelectListner, so the caller maps it back into the same
 * list.
 */
package com.talnenia.connect.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.model.content.RespBatchWiseContent
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.ViewUtils

/**
 * list is read by position on every bind, so the caller's list and the shown rows must stay in
 * step.
 */
class MyContentAdapter(
    val context: Context,
    val list: List<RespBatchWiseContent>,
    private val mListner: ChapterSelectListner
) : RecyclerView.Adapter<MyContentAdapter.VieHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val v: View =
            LayoutInflater.from(context).inflate(R.layout.mycontent_adapter, parent, false)
        return VieHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        holder.contentName.text = list[position].name
        holder.contentDownload.visibility = View.GONE

        holder.cdMainLay.setOnClickListener {
            mListner.click(position)
        }

        // A null count is treated as zero, so a missing count drops out of the summary below.
        val fileCnt = list[position].files.let { if (it == null) 0 else it }
        val folderCnt = list[position].subFolder.let { if (it == null) 0 else it }

        // For example, 3 files and 2 subfolders give "3 files, 2 subfolders", 3 files and none
        // give "3 files", and zero for both gives an empty string.
        val desc = if (folderCnt > 0 && fileCnt > 0) {
            "$fileCnt files, $folderCnt subfolders"
        } else if (folderCnt > 0 && fileCnt == 0) {
            "$folderCnt subfolders"
        } else if (folderCnt == 0 && fileCnt > 0) {
            "$fileCnt files"
        } else {
            ""
        }

        // Rows are reused, so an empty description hides the view rather than leaving a previous
        // row's text showing.
        if (desc.isNotBlank()) {
            holder.compDesc.text = desc
            ViewUtils.show(holder.compDesc)
        } else {
            ViewUtils.hide(holder.compDesc)
        }

        holder.contentDownload.setOnClickListener {

        }
    }

    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentImage: ImageView = itemView.findViewById(R.id.imgContent)
        val contentName: TextView = itemView.findViewById(R.id.componentName)
        val contentDownload: ImageView = itemView.findViewById(R.id.tvDetails)
        val cdMainLay: CardView = itemView.findViewById(R.id.cdMainLay)
        val compDesc: TextView = itemView.findViewById(R.id.compDesc)

    }

}
