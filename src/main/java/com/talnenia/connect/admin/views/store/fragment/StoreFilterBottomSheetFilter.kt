/*
 * Builds a bottom sheet that shows tag choices in a horizontal list and returns the chosen tag and
 * its position to a listener. newInstance stores a bundle holding the tag list and the previously
 * selected position, and onCreateView reads both. onViewCreated then wires the Clear All and Done
 * buttons and builds the list. AdminStoreFilterAdapter calls onTagSelected and onTagCleared to
 * update the selection, and Done passes that selection on. setFilterListener must be called before
 * either button is tapped, because both buttons dereference the listener with !!.
 */
package com.talnenia.connect.admin.views.store.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.views.store.adapter.AdminStoreFilterAdapter

import java.util.ArrayList

class StoreFilterBottomSheetFilter : RoundedBottomSheetDialogFragment(),
    AdminStoreFilterAdapter.TagFilterListener {

    lateinit var layoutView: View
    private var tagList : ArrayList<String>? = null
    private var filterListener: StoreFilterListener? = null
    /**
     * -1 means no tag is chosen, and it is the same value Clear All sends back.
     */
    private var selectedPosition = -1
    private var selectedTag = ""

    companion object {
        const val PARAM_TAG_LIST = "tag list"
        const val PARAM_SELECTED_POS_LIST = "Selected tag position"

        fun newInstance(bundle: Bundle): StoreFilterBottomSheetFilter {
            val fragment = StoreFilterBottomSheetFilter()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        layoutView = inflater.inflate(R.layout.store_filter_bottom_sheet, container, false)
        tagList = arguments!!.getStringArrayList(PARAM_TAG_LIST)
        // getInt returns 0 when the key is absent, so a bundle without a position preselects the
        // first tag.
        selectedPosition=arguments!!.getInt(PARAM_SELECTED_POS_LIST)
        return layoutView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.bt_storeFilterClearAll).setOnClickListener {
            selectedPosition=-1
            selectedTag = ""
            filterListener!!.applyFilter(selectedTag, selectedPosition)
            this.dismiss()
        }

        view.findViewById<TextView>(R.id.bt_storeFilterDone).setOnClickListener {
            filterListener!!.applyFilter(selectedTag, selectedPosition)
            this.dismiss()
        }
       setTagList()
    }

    fun setTagList() {
        layoutView.findViewById<RecyclerView>(R.id.rvStoreAllProductFilter).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        layoutView.findViewById<RecyclerView>(R.id.rvStoreAllProductFilter).adapter =
            AdminStoreFilterAdapter(context!!, tagList!!, this,selectedPosition)
    }

    interface StoreFilterListener {
        fun applyFilter(list: String,positionList: Int)
    }

    fun setFilterListener(listener: StoreFilterListener) {
        filterListener = listener
    }

    override fun onTagSelected(tag: String, pos: Int) {
        selectedTag = tag
        selectedPosition=pos
    }

    /**
     * Only the tag is reset here. selectedPosition keeps its last value, so Done then sends an
     * empty tag with the old position.
     */
    override fun onTagCleared(tag: String, pos: Int) {
        selectedTag=""
    }
}
