/*
 * Shows a course's sections as expandable rows, each holding a nested list of that section's
 * contents. One CourseContentAdapter per section is built up front in init, so selection state
 * lives in those adapters and survives rebinding. All nested lists share one view pool. Expanded
 * sections are tracked as a list of row positions, and tapping a row toggles its entry and rebinds
 * everything. A single selected (section, content) pair is kept here, and each child adapter
 * reports a new selection through a ContentChangedListener that unmarks the old pair before
 * marking the new one.
 */
package com.talnenia.marketplace.ui.accesscourse.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talnenia.connect.model.marketplace.Content
import com.talnenia.marketplace.R
import com.talnenia.marketplace.model.coursecontent.CourseSection

/**
 * sectionNumber is the section to open and auto-play on first bind, or -1 for none; it is set to
 * -1 once used.
 */
class SectionAdapter(
    val context: Context,
    val sectionList: List<CourseSection>,
    val childClickListner: CourseContentAdapter.ContentClickListener,
    val sectionListener: SectionUpdateListener,
    var sectionNumber: Int,
    val positionListener: CourseContentAdapter.ViewPositionListener
) : RecyclerView.Adapter<SectionAdapter.ParentViewHolder>() {


    /**
     * Shared by every nested RecyclerView so content rows can be reused across sections.
     */
    private var viewPool: RecyclerView.RecycledViewPool
    /**
     * Index i holds the adapter for sectionList[i]; setRv and the selection callback rely on this
     * alignment.
     */
    private var contentAdapterList = ArrayList<CourseContentAdapter>()
    /**
     * Holds row positions, not indexes into itself; a -1 added in init matches no row.
     */
    private val expandedPositionList = ArrayList<Int>()
    private val layoutManagerList = ArrayList<RecyclerView.LayoutManager>()
    private val childRvList = ArrayList<RecyclerView>()

    private var startingSectionPosition: Int = 0
    private var selectedContentPos: Int = 0
    private var selectedAdapterPos: Int = 0
    private var prevSelectedContentPos = 0
    private var prevSelectedAdapterPos: Int = 0

    init {
        expandedPositionList.add(this.sectionNumber)
        // The starting section holds the first selection, so a later selection clears it there.
        if (this.sectionNumber != -1) selectedAdapterPos = this.sectionNumber
        viewPool = RecyclerView.RecycledViewPool()
        // Adapters must exist before any bind, since setRv indexes contentAdapterList by position.
        initAdapters()
    }


    interface SectionUpdateListener {
        fun onCourseFinished()
    }

    /**
     * Lets a child adapter report the section and content position of a newly chosen item.
     */
    interface ContentChangedListener {
        fun onContentChanged(sectionPos: Int, contentPos: Int)
    }

   class ParentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
       val arrow: ImageView = view.findViewById(R.id.ivCouseSectionIndicatorArroe)
       val title: TextView = view.findViewById(R.id.tvCourseSectionName)
       val childView: RecyclerView = view.findViewById(R.id.rvContentChild)
       val sectionPrefix:TextView = view.findViewById(R.id.tvSectionPrefix)
   }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_item_course_section, parent, false)
        val parentViewHolder = ParentViewHolder(view)
        parentViewHolder.childView.setRecycledViewPool(viewPool)
        return parentViewHolder
    }


    override fun onBindViewHolder(holder: ParentViewHolder, position: Int) {
        childRvList.add(position, holder.childView)
        val parentModel = sectionList[position].title
        val childModelList = sectionList[position].content
        // Collapsed rows use GONE so the nested list takes no space; the arrow points down only
        // when expanded.
        if (expandedPositionList.contains(position)) {
            holder.childView.visibility = View.VISIBLE
            holder.arrow.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    com.connect.talnenia.R.drawable.ic_down_arrow
                )
            )
        } else {
            holder.childView.visibility = View.GONE
            holder.arrow.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    com.connect.talnenia.R.drawable.dark_right_arrow
                )
            )
        }
        // The label is one-based: row 0 shows "Section 1".
        holder.sectionPrefix.text = "Section " + (position +1)
        holder.title.text = " : "+parentModel
        setRv(holder, childModelList,position)
        // Runs at most once, because sectionNumber is cleared afterwards. With sectionNumber 2,
        // the first bind of row 2 marks content 0 and plays it, and later binds skip this.
        if (sectionNumber != -1 && position == sectionNumber) {
            contentAdapterList[position].selectedPos = 0
            contentAdapterList[position].playDefault(0)
            sectionNumber = -1
        }




        val expanedPos = position
        holder.itemView.setOnClickListener {
            // Toggle: Integer.valueOf removes the stored value, not the entry at that index.
            if (expandedPositionList.contains(expanedPos)) {
                if (!expandedPositionList.isEmpty()) {
                    expandedPositionList.remove(Integer.valueOf(expanedPos))
                }
            } else {
                expandedPositionList.add(expanedPos)
            }
            // Rebinds every row so arrows and visibility match the updated list.
            notifyDataSetChanged()
        }

    }

    private fun setRv(holder: ParentViewHolder, childModelList: List<Content>, position: Int) {
        val recyclerView = holder.childView
        // A fresh layout manager is set on each bind, while the adapter is reused from
        // contentAdapterList.
        recyclerView.layoutManager = LinearLayoutManager(
            recyclerView.context
        )

        contentAdapterList[position].myPosition = position
        // Restores the highlight when the selected section's row is bound again.
        if (position == selectedAdapterPos){
            contentAdapterList[position].selectedPos = selectedContentPos
        }


        recyclerView.adapter = contentAdapterList[position]
        // startingSectionPosition is not reassigned in this class, so this always targets section
        // 0's adapter.
        contentAdapterList[startingSectionPosition].startingContentPos = 0
    }


    /**
     * Adds the section only if missing and rebinds just that row.
     */
    fun expandSection(sectionNumber: Int) {
        if (!expandedPositionList.contains(sectionNumber)) {
            expandedPositionList.add(sectionNumber)
            notifyItemChanged(sectionNumber)
        }
    }

    /**
     * sectionNo must be a valid index into contentAdapterList.
     */
    fun selectContent(contentIndex: ContentIndex) {
        val sectionNo = contentIndex.sectionNo
        contentAdapterList[sectionNo].selectContent(contentIndex)
    }



    private fun initAdapters() {
        for (index in sectionList.indices) {
            val contentAdapter = CourseContentAdapter(
                context, sectionList[index].content,
                childClickListner,index,object : ContentChangedListener {
                    // For a selection moving from (0,3) to (2,1), adapter 0 gets selectedPos -1
                    // and redraws row 3, then adapter 2 gets selectedPos 1 and redraws row 1.
                    override fun onContentChanged(sectionPos: Int, contentPos: Int) {
                        prevSelectedAdapterPos = selectedAdapterPos
                        if (contentAdapterList[selectedAdapterPos]!= null){
                            contentAdapterList[selectedAdapterPos].selectedPos = -1
                            contentAdapterList[selectedAdapterPos].notifyItemChanged(selectedContentPos)
                        }
                        // The stored pair must change after the old row is cleared, or the wrong
                        // row would be redrawn.
                        selectedAdapterPos = sectionPos
                        selectedContentPos  = contentPos
                        contentAdapterList[selectedAdapterPos].selectedPos = contentPos
                        contentAdapterList[selectedAdapterPos].notifyItemChanged(selectedContentPos)

                    }

                },positionListener
            )
            contentAdapterList.add(contentAdapter)
        }
    }

    override fun getItemCount(): Int {
        return sectionList.size
    }
}
