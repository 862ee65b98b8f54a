/*
 * Renders one page of the folder screen from the hosting activity's view model instead of loading
 * anything itself. The "folders" argument decides whether the page lists the sub-folders or the
 * files of the first result. The private Rows adapter binds names, and a tap goes to open, which
 * picks the target screen. The fragment has to live inside MyContentFilesActivityNew, because it
 * casts its activity to that type to reach the shared view model.
 */
package com.talnenia.connect.views.content.mycontentfiles.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.model.content.FilesItem
import com.talnenia.connect.views.ViewPdfActivity
import com.talnenia.connect.views.content.mycontentfiles.activity.MyContentFilesActivityNew

/**
 * One page of a folder: its sub-folders (which open as folders) or its files (a PDF opens in the
 * viewer, any other file in the app that handles its address).
 */
class MyContentFilesFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_my_content_files, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The argument is set by newInstance, and requireArguments throws for a fragment created
        // without arguments.
        val folders = requireArguments().getBoolean("folders")
        val rv = view.findViewById<RecyclerView>(R.id.rvContentFiles)
        rv.layoutManager = LinearLayoutManager(context)
        (requireActivity() as MyContentFilesActivityNew).contentViewModel.getFolderWiseContent().observe(viewLifecycleOwner, Observer {
            // Only the first element of the result is used, and an empty result leaves the page
            // unchanged.
            val content = it.firstOrNull() ?: return@Observer
            // A null list becomes an empty one, so the page shows no rows.
            val items = (if (folders) content.subFolder else content.files) ?: listOf()
            rv.adapter = Rows(items, folders)
        })
    }

    private fun open(item: FilesItem, folder: Boolean) {
        // A folder always opens a new folder screen. Otherwise a file counts as a PDF when its
        // contentType is "pdf" or its url ends in ".pdf" in any case, "Notes.PDF" for example.
        val intent = when {
            folder -> Intent(context, MyContentFilesActivityNew::class.java)
                .putExtra("folderid", item._id).putExtra("folderName", item.name)
            item.contentType == "pdf" || (item.url ?: "").endsWith(".pdf", true) ->
                Intent(context, ViewPdfActivity::class.java).putExtra("url", item.url).putExtra("fileName", item.name)
            else -> Intent(Intent.ACTION_VIEW, android.net.Uri.parse(item.url))
        }
        startActivity(intent)
    }

    private inner class Rows(val items: List<FilesItem>, val folders: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_content_file, parent, false)) {}

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.tvContentFileName).text = items[position].name
            // The handler uses the position captured when the row was bound.
            holder.itemView.setOnClickListener { open(items[position], folders) }
        }
    }

    companion object {
        /**
         * Pages should be created here so the "folders" argument that onViewCreated requires is
         * always present.
         */
        fun newInstance(folders: Boolean) = MyContentFilesFragment().apply {
            arguments = Bundle().apply { putBoolean("folders", folders) }
        }
    }
}
