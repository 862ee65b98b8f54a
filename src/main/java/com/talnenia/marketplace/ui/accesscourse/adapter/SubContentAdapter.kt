/*
 * Lists the contents of one course section, showing each item's name, type label, type icon, and
 * completion and lock markers. One row index is held as the selection, with -1 meaning none. Row
 * taps and selectContent both go through playAtPosition, which notifies the change listener, moves
 * the selection, reports the item with a one-based number to the click listener, and rebinds all
 * rows. When defaultPreviewEnabled is set, the next bind of the selected row also reports that
 * item, then turns the flag off.
 */
package com.talnenia.marketplace.ui.accesscourse.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.talnenia.connect.model.marketplace.Content
import com.talnenia.marketplace.R

class SubContentAdapter(
    val context: Context,
    val contentList: List<Content>,
    val listener: CourseContentAdapter.ContentClickListener,
    val sectionNumber: Int,
    val contentChangeListener: CourseContentAdapter.ContentChangedListener
) : RecyclerView.Adapter<SubContentAdapter.ChildViewHolder>() {


    /**
     * Maps a content type string to its drawable. "sub-section" reuses the PDF icon.
     */
    val typeIconArray = HashMap<String, Int>()
    var isSectionCompleted = false
    /**
     * Index of the first item whose progress is 0, found in init. For progress values [5, 0, 0] it
     * is 1, and it stays 0 if every item has progress.
     */
    var startingContentPos = 0
    var selectedPos: Int = 0
    var isPlaying = false
    var defaultPreviewEnabled: Boolean = false


    init {
        // Nothing is selected until a tap or selectContent sets a position.
        selectedPos = -1
        for ((index, content) in contentList.withIndex()) {
            if (content.progress == 0) {
                startingContentPos = index
                break
            }
        }
        typeIconArray["video"] = R.drawable.ic_content_video
        typeIconArray["live-class"] = R.drawable.ic_content_live
        typeIconArray["quiz"] = com.connect.talnenia.R.drawable.ic_quiz_inactive
        typeIconArray["file"] = R.drawable.ic_content_pdf
        typeIconArray["sub-section"] = R.drawable.ic_content_pdf

    }

    class ChildViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView
        val completedIcon: ImageView
        val contentName: TextView
        val contentStatus: TextView
        val iconLocked: ImageView

        init {
            icon = view.findViewById(R.id.ivCourseContentIcon)
            completedIcon = view.findViewById(R.id.ivCourseContentCompletedIcon)
            contentName = view.findViewById(R.id.tvCourseContnetName)
            contentStatus = view.findViewById(R.id.tvCourseContentType)
            iconLocked = view.findViewById(R.id.iv_content_locked)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChildViewHolder {
        return ChildViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_course_content_item, parent, false)
        )

    }

    override fun onBindViewHolder(holder: ChildViewHolder, position: Int) {
        val content = contentList[position]
        // The selected row gets the highlight colour and requests focus, and every other row gets
        // the normal text colour.
        if (selectedPos != -1 && selectedPos == position) {
            holder.contentName.setTextColor(ContextCompat.getColor(this.context, com.connect.talnenia.R.color.mainblue))
            holder.itemView.requestFocus()
            // A one-shot flag: clearing it keeps later rebinds from reporting the same item again.
            if (defaultPreviewEnabled) {
                if (contentList[selectedPos] != null) {
                    listener.onClick(contentList[selectedPos], selectedPos + 1)
                }
                defaultPreviewEnabled = false
            }
        } else {
            holder.contentName.setTextColor(
                ContextCompat.getColor(
                    this.context,
                    com.connect.talnenia.R.color.admin_dark_text_color
                )
            )
        }

        //UPDATE ICONS BASED ON COMPLETION STATUS

        if (content.progress != 0) {
            holder.completedIcon.visibility = View.VISIBLE
        }else{
            holder.completedIcon.visibility = View.GONE
        }

        //SET LOCK ICON IF NECESSARY
        if (content.isLocked) {
            holder.iconLocked.visibility = View.VISIBLE
        }else{
            holder.iconLocked.visibility = View.GONE
        }

        // Files use the name from extras. Other types use the title, or "Hidden" when the title is
        // null or empty.
        if (content.type == "file") {
                holder.contentName.text = content.extras?.name
        } else {
            when{
                content.extras?.title.isNullOrEmpty() -> holder.contentName.text = "Hidden"
                else -> holder.contentName.text = content.extras?.title


            }
        }
        // Types not listed here leave the label text as it is.
        when (content.type) {
            "live-class" -> holder.contentStatus.text = "Live class"
            "file" -> holder.contentStatus.text = "PDF"
            "quiz" -> holder.contentStatus.text = "Quiz"
            "video" -> holder.contentStatus.text = "Video"
            else -> {
            }
        }

        // The icon is looked up by type in typeIconArray, and the lookup is skipped when the type
        // is null or empty.
        if (!content.type.isNullOrEmpty()) {
            holder.icon.setImageDrawable(
                ContextCompat.getDrawable(
                    this.context,
                    typeIconArray[content.type]!!
                )
            )
        }

        // The click acts on the position captured at bind time.
        holder.itemView.setOnClickListener {
            playAtPosition(position)
        }

    }


    override fun getItemCount(): Int {
        return contentList.size
    }

    /**
     * The listener is notified before selectedPos changes, so it runs while the old selection is
     * still stored.
     */
    fun playAtPosition(position: Int) {
        contentChangeListener.onContentChanged()


        selectedPos = position
        if (contentList[position] != null) {
            listener.onClick(contentList[selectedPos], selectedPos + 1)
        }
        // A full rebind clears the old highlight and draws the new one in one pass.
        notifyDataSetChanged()
    }

    /**
     * Reports the item without changing selectedPos or rebinding. A position past the end is
     * ignored.
     */
    fun playDefault(position: Int){
        if (contentList.size > position){
            val contentJson = contentList[position]

            listener.onClick(contentList[position], position + 1)
        }
    }

    fun selectContent(contentIndex: ContentIndex) {
        selectedPos = contentIndex.subContentNo
        // isPlaying is set here only, not on row taps.
        isPlaying = true
        playAtPosition(selectedPos)
    }

    fun clearContentSelection() {
        // Does not rebind, so the highlight stays until the rows are refreshed.
        selectedPos = -1
    }


}
