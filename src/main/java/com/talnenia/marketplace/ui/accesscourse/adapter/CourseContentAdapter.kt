/*
 * Renders one section's content items as rows in a list, showing for each row its title, a type
 * label and colour tag, a completed tick, a lock icon, subsection grouping lines and, for
 * purchased downloadable files, a download button. A tap on a row goes through playAtPosition,
 * which stores selectedPos, passes the item to ContentClickListener with a 1-based number, and
 * reports the change to SectionAdapter.ContentChangedListener. selectedPos is read only while
 * binding. The highlight and the screen-position callback therefore appear only after that row is
 * rebound, for example through scrollToSelection. playDefault starts an item without changing the
 * selection, and hands sub-section items to the first entry of subContentAdapterlist.
 */
package com.talnenia.marketplace.ui.accesscourse.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.utility.DownloadUtils
import com.talnenia.connect.model.marketplace.Content
import com.talnenia.connect.model.marketplace.ContentType
import com.talnenia.connect.utils.ViewUtils
import com.talnenia.marketplace.R
import com.talnenia.marketplace.ui.accesscourse.ViewCourseActivity

class CourseContentAdapter(
    val context: Context,
    val contentList: List<Content>,
    val listener: ContentClickListener,
    val sectionNumber: Int,
    val contentChageListner: SectionAdapter.ContentChangedListener,
    val positionListener : ViewPositionListener
) :
    RecyclerView.Adapter<CourseContentAdapter.ChildViewHolder>() {

    var isPlaying = false

    interface ContentClickListener {
        fun onClick(content: Content, contnetNumber:Int)
    }
    /**
     * A value of -1 means no row is selected. playAtPosition and selectContent set it, and
     * onBindViewHolder compares against it to colour the selected row and report its position.
     */
    var selectedPos = -1
    /**
     * playDefault reads this list only at index 0, and only when the list is longer than the
     * requested position.
     */
    val subContentAdapterlist: ArrayList<SubContentAdapter> = ArrayList()
    var isContentLoaded = false
    /**
     * Passed as the first argument to onContentChanged. It stays 0 unless the owner assigns it.
     */
    var myPosition = 0

    /**
     * Maps a content type string to a colour resource, which is used for both the palate
     * background and the icon tint; types missing from the map get neither.
     */
    val typeIconArray: HashMap<String, Int> = HashMap()
    val adapterMap: HashMap<Int, SubContentAdapter> = HashMap()
    var selectedSubContentPos = -1
    var currentAdapterPos = -1
    var subsectionCount= 0

    var curSubSectionPos = 0

    /**
     * Index of the first item whose progress is 0. With progresses [5, 0, 0] it becomes 1; if
     * every item has progress, it keeps its default 0.
     */
    var startingContentPos =0

    init {
        contentList.forEach {
            if (it.type == "sub-section"){
                subsectionCount++
            }
        }

        // Start from the first content without progress
        for ((index, content) in contentList.withIndex()) {
            if (content.progress == 0){
                startingContentPos = index
                break
            }
        }

        typeIconArray["video"] = R.color.color_video_tag
        typeIconArray["live-class"] = R.color.color_live_tag
        typeIconArray["quiz"] = R.color.color_quiz_tag
        typeIconArray["file"] = R.color.color_file_tag
        typeIconArray["sub-section"] = R.color.color_quiz_tag
    }

    var isSectionCompleted: Boolean = false

    class ChildViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: TextView = view.findViewById(R.id.ivCourseContentIcon)
        val completedIcon: ImageView = view.findViewById(R.id.ivCourseContentCompletedIcon)
        val contentName: TextView = view.findViewById(R.id.tvCourseContnetName)
        val contentStatus: TextView = view.findViewById(R.id.tvCourseContentType)
        val iconLocked: ImageView = view.findViewById(R.id.iv_content_locked)
        val subSectionLayout: LinearLayout = view.findViewById(R.id.llSubsectionLayout)
        val contentLayout: CardView = view.findViewById(R.id.llContentLayout)
        val subContentRv: RecyclerView = view.findViewById(R.id.rvSubsection)
        val subSectionTitle: TextView = view.findViewById(R.id.tvSubsectionName)
        val sepLineTop: View = view.findViewById(R.id.lineSubsectionSepTop)
        val sepLineBottom: View = view.findViewById(R.id.lineSubsectionSepBottom)
        val subContentSpace: View = view.findViewById(R.id.subContentSpace)
        val palate: View = view.findViewById(R.id.view_color_palate)
        val download: ImageView = view.findViewById(R.id.iv_content_download)

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ChildViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_item_course_content, parent, false)
        return ChildViewHolder(view)
    }

    override fun getItemCount(): Int {
        return contentList.size
    }

    override fun onBindViewHolder(holder: ChildViewHolder, position: Int) {
        val content = contentList[position]
        if (selectedPos != -1 && selectedPos == position) {
            holder.contentName.setTextColor(ContextCompat.getColor(context, com.connect.talnenia.R.color.mainblue))
            // Calculate the screen position of the holder.icon
            val viewLocation = IntArray(2)
            // The icon's x and y on screen are recomputed on every bind of the selected row and
            // pushed to positionListener each time.
            holder.icon.getLocationOnScreen(viewLocation)
            val screenX = viewLocation[0]
            val screenY = viewLocation[1]
            positionListener.onViewPositionCalculated(screenX, screenY)
        } else {
            holder.contentName.setTextColor(
                ContextCompat.getColor(
                    context,
                    com.connect.talnenia.R.color.admin_dark_text_color
                )
            )
        }


        // Any non-zero progress counts as completed here; a partly done item also shows the tick.
        if (content.progress != 0){
            holder.completedIcon.visibility = View.VISIBLE
        }else{
            holder.completedIcon.visibility = View.GONE
        }

        if (content.isLocked){
            holder.iconLocked.visibility = View.VISIBLE
        }else{
            holder.iconLocked.visibility = View.GONE
        }

        if (content.type=="file") {
            holder.contentName.text = content.extras?.name
            // The cast requires that the adapter be built with a ViewCourseActivity as its
            // context, or binding a file row throws. The button shows only when the item is
            // downloadable, the "loggedIn" preference is true and the activity reports a purchase.
            if (content.isDownloadable && Prefs.getBoolean("loggedIn", false) && (context as ViewCourseActivity).isPurchased()){
                ViewUtils.show(holder.download)
            }else{
                ViewUtils.hide(holder.download)
            }
        }else{
            ViewUtils.hide(holder.download)
            // A title that is null or empty shows the fixed text "Hidden".
            if (content.extras?.title == null || content.extras?.title.isNullOrEmpty()){
                holder.contentName.text = "Hidden"
            }else{
                holder.contentName.text = content.extras?.title
            }
        }


        // Sub-content rows get an indent space. A row starting a subsection shows its title and a
        // top line, but drops the top line when the previous row ended a subsection, so the
        // previous row's bottom line serves as the single separator.
        if (content.contentType == ContentType.SUB_CONTENT){
            holder.subContentSpace.visibility = View.VISIBLE
            if (content.isStartOfSubSection){
                holder.sepLineTop.visibility =  View.VISIBLE
                holder.sepLineBottom.visibility = View.GONE
                holder.subSectionTitle.visibility = View.VISIBLE
                holder.subSectionTitle.text = content.subSectionTitle
                if (position != 0 && contentList[position - 1] != null && contentList[position - 1].isEndOfSubSection){
                    holder.sepLineTop.visibility = View.GONE
                }
            }else{
                holder.sepLineTop.visibility =  View.GONE
                holder.sepLineBottom.visibility = View.GONE
                holder.subSectionTitle.visibility = View.GONE
            }

            // This runs after the start check, so a row that both starts and ends a subsection
            // shows only the bottom line, with the title still visible.
            if (content.isEndOfSubSection){
                holder.sepLineBottom.visibility =  View.VISIBLE
                holder.sepLineTop.visibility = View.GONE
            }else{
                holder.sepLineBottom.visibility = View.GONE
            }

            if (content.isStartOfSubSection) {

            }
        }
        else{
           // Rows outside a subsection hide every grouping view, which also clears state left by a
           // recycled sub-content row.
           holder.subSectionLayout.visibility = View.GONE
            holder.subContentSpace.visibility = View.GONE
            holder.subSectionTitle.visibility =  View.GONE
            holder.sepLineTop.visibility =  View.GONE
            holder.sepLineBottom.visibility =  View.GONE
        }


        // This holds the last position bound, which follows scrolling and rebinding order rather
        // than the selection.
        currentAdapterPos = position

        when (content.type) {
            "video" -> {
                holder.icon.text = "Video"
            }
            "file" -> {
                holder.icon.text = "File"
            }
            "quiz" -> {
                holder.icon.text = "Quiz"
            }
            "live-class" -> {
                holder.icon.text = "Live"
            }
        }
        // typeIconArray has entries only for video, live-class, quiz, file and sub-section; any
        // other type (or a null type) leaves the palate and the icon's tint unchanged.
        typeIconArray[content.type]?.let { holder.palate.setBackgroundColor(ContextCompat.getColor(context, it)) }

        if (!content.type.isNullOrEmpty() && typeIconArray[content.type] != null) {
            holder.icon.backgroundTintList = ContextCompat.getColorStateList(
                context,
                typeIconArray[content.type]!!
            )
        }

        holder.itemView.setOnClickListener {
            // The lambda captures the position at bind time, so a tap plays whatever index this
            // row had when it was last bound.
            playAtPosition(position)
        }

        holder.download.setOnClickListener {
            if (content.type=="file") {
                // Sends a one-element list with the file's url, uses the file name, and casts the
                // context to Activity.
                DownloadUtils.downloadFiles(
                    listOf(
                    content.extras.url), content.extras?.name, context as Activity)
            }
        }

        // The flag turns true once the last row has been bound and is never reset here.
        if(position == contentList.size -1){
            isContentLoaded = true
        }
    }

    /**
     * The content number given to the listener is 1-based: position 2 calls onClick with 3. This
     * method does not call notify, so the highlight waits for the next bind of that row.
     */
    fun playAtPosition(position: Int) {
        selectedPos = position
        if (contentList[selectedPos] != null)
            listener.onClick(contentList[selectedPos], selectedPos + 1)
        contentChageListner.onContentChanged(myPosition, position)
    }

    fun selectContent(contentIndex: ContentIndex) {
        // contentNo is treated as a 0-based adapter position; playAtPosition then sets selectedPos
        // to it again.
        selectedPos = contentIndex.contentNo
        playAtPosition(selectedPos
        )
    }

    /**
     * Plays the default content
     */
    fun playDefault(position: Int) {
        // Plain items go straight to onClick with a 1-based number, leaving selectedPos untouched.
        // For a sub-section, the same index is used inside it: position 1 is forwarded to the
        // first sub-adapter only when its contents list has at least 2 items and at least 2
        // sub-adapters exist.
        if (contentList.size > position) {
            if (contentList[position].type != "sub-section")
                listener.onClick(contentList[position], position + 1)
            else {
                if (contentList[position].contents != null) {
                    selectedSubContentPos = position
                    if (contentList[position].contents.size > position && subContentAdapterlist.size > position) {
                        subContentAdapterlist[0].selectedPos = position
                        subContentAdapterlist[0].playDefault(position)
                    }
                }
            }
        }
    }

    interface ContentChangedListener {
        fun onContentChanged()
    }
    /**
     * Receives the on-screen x and y of the selected row's type icon.
     */
    interface ViewPositionListener {
        fun onViewPositionCalculated(x: Int, y: Int)
    }

    fun scrollToSelection(contentPos: Int) {
        // This does not scroll by itself; it rebinds the row so the highlight is applied and its
        // screen position is reported again.
        notifyItemChanged(contentPos)
    }


}
