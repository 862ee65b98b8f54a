/*
 * Collects the admin's doubt filters and hands the result to the onApply callback passed at
 * construction. Two BottomSheetFilterAdapter lists report taps through the FilterListener methods,
 * which write the chosen subject and chapter straight to Prefs. Apply reads those keys back and
 * combines them with the radio choice into a DoubtFilter, while Clear removes the keys and passes
 * null. Picking a subject wipes the saved chapter and asks the view model for that subject's
 * chapters, which return through chapterList to refill the second list.
 */
package com.talnenia.connect.admin.views.doubts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.doubts.FilterItem
import org.koin.android.ext.android.inject

/**
 * The admin's doubts filter: answered state, subject and chapter. The chosen subject and chapter
 * are kept in Prefs so the lists show them picked when the sheet opens again.
 */
class FilterBottomSheet(private val onApply: (DoubtFilter?) -> Unit) : BottomSheetDialogFragment(), BottomSheetFilterAdapter.FilterListener {
    /**
     * Used only by the system; its callback ignores the filter, and onCreate closes such a sheet
     * before it is used.
     */
    constructor() : this({})

    /** A sheet that the system makes again has lost its listener, so it closes. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    /** answType "0" all, "1" answered, "2" unanswered; subject and chapter are ids, blank for any. */
    data class DoubtFilter(val answType: String, val subject: String, val chapter: String)

    /**
     * These Prefs keys outlive the sheet, so a subject or chapter picked once is still stored the
     * next time it opens and when Apply reads it.
     */
    companion object {
        const val KEY_SUBJECT_ID = "admin_doubt_filter_subject"
        const val KEY_CHAPTER_ID = "admin_doubt_filter_chapter"
        const val KEY_CHAPTER_NAME = "admin_doubt_filter_chapter_name"
    }

    /**
     * chapterList is a single LiveData, so chapters requested on open and chapters requested from
     * onSubjectSelected both reach the one observer below.
     */
    private val filterViewModel: FilterFragmentViewModel by inject()
    /**
     * Assigned in onViewCreated before the chapterList observer that refills it is registered.
     */
    private lateinit var chapterAdapter: BottomSheetFilterAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_admin_doubt_filter, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val subjects = view.findViewById<RecyclerView>(R.id.rvFilterSubjects)
        val chapters = view.findViewById<RecyclerView>(R.id.rvFilterChapters)
        subjects.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        chapters.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val subjectAdapter = BottomSheetFilterAdapter(requireContext(), BottomSheetFilterAdapter.FILTER_TYPE_SUBJECT, mutableListOf(), this)
        chapterAdapter = BottomSheetFilterAdapter(requireContext(), BottomSheetFilterAdapter.FILTER_TYPE_CHAPTER, mutableListOf(), this)
        subjects.adapter = subjectAdapter
        chapters.adapter = chapterAdapter

        filterViewModel.getAllSubjects().observe(viewLifecycleOwner, Observer { subjectAdapter.updateList(it.toMutableList()) })
        filterViewModel.chapterList.observe(viewLifecycleOwner, Observer {
            // Chapters of the previously shown subject are removed from itemList before the new
            // subject's chapters are handed over.
            chapterAdapter.itemList.clear()
            chapterAdapter.updateList(it.toMutableList())
        })
        // With a subject saved earlier its chapters load at once; with the blank default the
        // chapter list stays empty until a subject is tapped.
        val savedSubject = Prefs.getString(KEY_SUBJECT_ID, "")
        if (savedSubject.isNotBlank()) filterViewModel.getChaptersInASubject(savedSubject)

        val answered = view.findViewById<RadioGroup>(R.id.rgAnswered)
        view.findViewById<View>(R.id.btApplyFilter).setOnClickListener {
            // Any id other than the two named buttons, including -1 when nothing is checked, falls
            // to "0".
            val type = when (answered.checkedRadioButtonId) {
                R.id.rbAnswered -> "1"
                R.id.rbUnanswered -> "2"
                else -> "0"
            }
            // Subject and chapter come from Prefs rather than the adapters, so they are whatever
            // the listener methods last stored, or blank if nothing was picked.
            onApply(DoubtFilter(type, Prefs.getString(KEY_SUBJECT_ID, ""), Prefs.getString(KEY_CHAPTER_ID, "")))
            dismiss()
        }
        view.findViewById<View>(R.id.btClearFilter).setOnClickListener {
            // All three keys are removed so the next opening starts with nothing chosen; null
            // tells the caller to drop filtering altogether.
            Prefs.remove(KEY_SUBJECT_ID)
            Prefs.remove(KEY_CHAPTER_ID)
            Prefs.remove(KEY_CHAPTER_NAME)
            onApply(null)
            dismiss()
        }
    }

    override fun onSubjectSelected(sub: FilterItem) {
        // Chapter keys are removed because a chapter of the old subject would no longer belong to
        // the new one.
        Prefs.putString(KEY_SUBJECT_ID, sub.id)
        Prefs.remove(KEY_CHAPTER_ID)
        Prefs.remove(KEY_CHAPTER_NAME)
        filterViewModel.getChaptersInASubject(sub.id)
    }

    override fun onChapterSelected(chapter: FilterItem) {
        // The name is stored beside the id; this sheet reads back only the id.
        Prefs.putString(KEY_CHAPTER_ID, chapter.id)
        Prefs.putString(KEY_CHAPTER_NAME, chapter.name)
    }
}
