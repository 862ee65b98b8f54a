/*
 * Lists the items inside a content folder, where each item is either a subfolder or an uploaded
 * file. An item counts as a subfolder when parentFolderId is non-blank. That test decides the
 * icon, whether a tap opens the item, and where the options icon reports to. Folder options go to
 * the DualEventListeners given to the constructor, and file options go to the callback held on
 * AdminContentListActivity.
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
import com.talnenia.connect.admin.utility.DualEventListeners
import com.talnenia.connect.admin.views.content.activity.AdminContentListActivity
import com.talnenia.connect.model.content.FilesItem

class ContentUploadedAdapter(private val filesList: List<FilesItem>, private val context: Context,
private val mListener: DualEventListeners) :
    RecyclerView.Adapter<ContentUploadedAdapter.FileVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileVH {
        val view = LayoutInflater.from(context).inflate(R.layout.item_uploaded_content, parent, false)
        return FileVH(view)
    }

    override fun onBindViewHolder(holder: FileVH, position: Int) {
        holder.bindData(filesList[position], position)
    }

    override fun getItemCount(): Int {
        return filesList.size
    }

    inner class FileVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Read once when the holder is created, before any bind can change the icon, so a recycled
         * row that held a folder can get the layout's icon back.
         */
        private val defaultIcon = itemView.findViewById<ImageView>(R.id.imageView6).drawable

        fun bindData(fileContent: FilesItem, pos: Int) {
            itemView.findViewById<TextView>(R.id.tvContentName).text = fileContent.name


            itemView.findViewById<ImageView>(R.id.ivOptions).setOnClickListener {
                if(fileContent.parentFolderId != null && !fileContent.parentFolderId.isNullOrBlank()) {
                    // Reports the position at bind time with event code 1.
                    mListener.click(pos, 1)
                } else {
                    // File rows need contentType, _id, url and name to be non-null. A type such as
                    // application/pdf matches case-insensitively and forwards the item's
                    // downloadable flag. Any other type, for example video/mp4, is always offered
                    // as downloadable.
                    if(fileContent.contentType!!.contains("pdf", true)) {
                        AdminContentListActivity.adminContentListInterface.onOptions(fileContent._id!!, fileContent.url!!
                            , fileContent.name!!, fileContent.downloadable!!)
                    } else {
                        AdminContentListActivity.adminContentListInterface.onOptions(fileContent._id!!, fileContent.url!!
                            , fileContent.name!!, true)
                    }
                }
            }



            itemView.setOnClickListener {
                // Only subfolder rows react to taps, opening a nested list keyed by this item's
                // own _id with subfolder set to false.
                if (fileContent.parentFolderId != null && !fileContent.parentFolderId.isNullOrBlank()) {
                    itemView.context.startActivity(
                        Intent(itemView.context, AdminContentListActivity::class.java).apply {
                            putExtra("folder_name", fileContent.name)
                            putExtra("folder_id", fileContent._id)
                            putExtra("subfolder", false)
                        })
                }
            }

            // The folder icon is set only for folders; file rows get back the layout's own icon.
            if(fileContent.parentFolderId != null && !fileContent.parentFolderId.isNullOrBlank()) {
                itemView.findViewById<ImageView>(R.id.imageView6)
                    .setImageResource(R.drawable.ic_contentlib)
            } else {
                itemView.findViewById<ImageView>(R.id.imageView6).setImageDrawable(defaultIcon)
            }
        }
    }
}
