/*
 * Lists the folders of batch-wise content, one row per RespBatchWiseContent showing its name.
 * Tapping a row opens AdminContentListActivity for that folder. The options icon hands the folder
 * to the callback held on AdminContentActivity. The adapter keeps no state beyond the list it was
 * given.
 */
package com.talnenia.connect.admin.views.content.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.views.content.activity.AdminContentActivity
import com.talnenia.connect.admin.views.content.activity.AdminContentListActivity
import com.talnenia.connect.model.content.RespBatchWiseContent

class ContentFolderAdapter(private val folderList: List<RespBatchWiseContent>, private val context: Context) :
    RecyclerView.Adapter<ContentFolderAdapter.VieHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        // Inflated without attaching to parent, because RecyclerView adds the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.content_folder_adapter, parent, false)
        return VieHolder(view)
    }

    override fun getItemCount(): Int {
        return folderList.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        holder.bindData(folderList[position])
    }

    inner class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(folder: RespBatchWiseContent) {
            itemView.findViewById<TextView>(R.id.tvContentName).text = folder.name

            // Opens the folder's contents, passing its name and id. subfolder is true here,
            // whereas rows opened from inside a folder list pass false.
            itemView.setOnClickListener {
                itemView.context.startActivity(
                    Intent(itemView.context, AdminContentListActivity::class.java).apply {
                        putExtra("folder_name", folder.name)
                        putExtra("folder_id", folder.folderId)
                        putExtra("subfolder", true)
                    })
            }

            // Folder actions are not handled here; the whole item goes to the activity's callback.
            itemView.findViewById<ImageView>(R.id.ivOptions).setOnClickListener {
                AdminContentActivity.contentActionInterface.onAction(folder)
            }
        }

    }
}
