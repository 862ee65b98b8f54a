/*
 * Shows a bottom sheet where the user picks a subject, a chapter and an answered state for
 * filtering doubts. Each pick is stored in Prefs and copied into a field. The subject observer
 * fills the subject row and asks for chapters of the saved subject, or of the first subject when
 * none is saved. The chapter observer then rebuilds the chapter row. Done reads the three Prefs
 * keys, posts a DoubtsFilterEvent and dismisses the sheet, while Clear posts a ClearFilterEvent
 * and dismisses it.
 */
package com.talnenia.connect.views.doubt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.ui.parent.doubts.DoubtsViewModel
import com.talnenia.connect.ui.parent.doubts.askdoubts.AskDoubtViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.ClearFilterEvent
import com.talnenia.connect.utils.events.DoubtsFilterEvent

import kotlinx.android.synthetic.main.fragment_filter_doubts_bottom_sheet.*
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

class FilterDoubtsBottomSheet : BottomSheetDialogFragment(){
    private val utils by inject<Utils>()
    private val doubtsViewModel by inject<DoubtsViewModel>()
    internal val askDoubtViewModel by inject<AskDoubtViewModel>()
    /**
     * Never cleared, so each subject emission only appends entries that Batche equality finds
     * missing from the list.
     */
    var subjectList: MutableList<Batche> = mutableListOf()
    var chapterList: MutableList<Batche> = mutableListOf()
    var sub = ""
    var chapt = ""
    /**
     * Starts at "0", the id of the "All" option built below, so the sort filter defaults to all
     * doubts.
     */
    var ques = "0"
    var s = false
    var q = false
    var c = false

    lateinit var sFilterDoubtAdapter: FilterDoubtsAdapter
    lateinit var cFilterDoubtAdapter: FilterDoubtsAdapter
    lateinit var qFilterDoubtAdapter: FilterDoubtsAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_filter_doubts_bottom_sheet,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


            btDone.setOnClickListener {
                    // Stored Prefs values win over the fields; a field is only used when its key
                    // is absent. A subject kept from an earlier opening of the sheet is therefore
                    // sent even if nothing was clicked this time.
                    sub = Prefs.getString("subject_filter",sub)
                    chapt = Prefs.getString("chapter_filter",chapt)
                    ques = Prefs.getString("sortfilter",ques)

                    EventBus.getDefault().post(DoubtsFilterEvent(sub, chapt, ques))
                    dismiss()
            }
            btClear.setOnClickListener {

                // Leaves the stored subject_filter, chapter_filter and sortfilter keys as they
                // are.
                EventBus.getDefault().post(ClearFilterEvent())
                dismiss()
            }



            // Both rows stay hidden behind their progress bars until the observers below receive
            // data.
            rvSub.visibility = View.GONE
            rvChap.visibility = View.GONE
            pb_sub.visibility = View.VISIBLE
            pb_chap.visibility = View.VISIBLE

            doubtsViewModel.getAllSubjects()
        // The fragment is the lifecycle owner, so updates are delivered only while it is active.
        doubtsViewModel.allSubjectResult().observe(this){ result ->

       val total = result.size
            if(total > 0) {
                for (i in 0 until total) {
                    val sub = Batche()
                    sub.id = result[i].id
                    sub.name = result[i].name
                    if(!subjectList.contains(sub)){
                        subjectList.add(sub)
                    }

                }
            }

            // Without a saved subject filter, the first subject's chapters are loaded
            var selectedItem = Prefs.getString("subject_filter","")
            // A saved subject takes priority over the first subject in the list.
            if(selectedItem.isBlank()){
                // Skipped when the subject result is empty and no subject filter is saved, since
                // subjectList[0] does not exist then.
                if (subjectList.isNotEmpty()) askDoubtViewModel.getChaptersInASubject(subjectList[0].id)
            }else{
                selectedItem = Prefs.getString("subject_filter","")
                askDoubtViewModel.getChaptersInASubject(selectedItem)

            }
            pb_sub.visibility = View.GONE
            rvSub.visibility = View.VISIBLE
            rvSub.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            sFilterDoubtAdapter = context?.let { it
                FilterDoubtsAdapter(it,subjectList,object :
                    DoubtsFilterListner {
                    override fun click(
                        id: String,
                        pos: Int
                    ) {
                        rvChap.visibility = View.GONE
                        pb_chap.visibility = View.VISIBLE
                        askDoubtViewModel.getChaptersInASubject(id)
                        // A new subject makes any saved chapter stale, so chapter_filter is
                        // removed and chapt is reset until a chapter from the new list is picked.
                        Prefs.putString("subject_filter",id)
                        Prefs.remove("chapter_filter")
                        chapt = ""
                        // Rebinds every subject row after the click.
                        sFilterDoubtAdapter.notifyDataSetChanged()
                        sub =id
                    }
                })
            }!!
            rvSub.adapter = sFilterDoubtAdapter


        }

       // The list is cleared on each emission, so the chapter row shows only the latest subject's
       // chapters, and a new adapter is built each time.
       askDoubtViewModel.chapterList().observe(this){result ->
           chapterList.clear()
           if(!result.isNullOrEmpty()){
                // The last index, used with an inclusive range: with 3 results, items is 2 and the
                // loop visits 0, 1 and 2. An empty or null result never reaches this line.
                val items = result.size-1
               for (i in 0..items ){
                   val chapter = Batche()
                   chapter.id = result[i].id
                   chapter.name  = result[i].name
                   if(!chapterList.contains(chapter)){
                       chapterList.add(chapter)
                   }
               }
            }
            pb_chap.visibility = View.GONE
           rvChap.visibility = View.VISIBLE
           rvChap.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

           cFilterDoubtAdapter = context?.let { it
               FilterDoubtsAdapter(it,
                   chapterList,object : DoubtsFilterListner {
                       override fun click(
                           id: String,
                           pos: Int
                       ) {
                           // Only the chapter key is written; the saved subject is unchanged.
                           Prefs.putString("chapter_filter",id)
                           cFilterDoubtAdapter.notifyDataSetChanged()
                           chapt = id

                       }
                   })
           }!!
           rvChap.adapter = cFilterDoubtAdapter
       }

        // Fixed options whose ids "0", "1" and "2" are the values stored under sortfilter and sent
        // as ques.
        val sortList = arrayListOf<Batche>()
        val sort0 = Batche()
        val sort1 = Batche()
        val sort2 = Batche()
        sort0.name = "All"
        sort0.id = "0"
        sort1.name = "Answered"
        sort1.id = "1"
        sort2.name = "Un-Answered"
        sort2.id = "2"

        sortList.add(sort0)
        sortList.add(sort1)
        sortList.add(sort2)

        rvQuestions.layoutManager= LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        qFilterDoubtAdapter = context?.let { it
            FilterDoubtsAdapter(it,sortList,object:
                DoubtsFilterListner {
                override fun click(
                    id: String,
                    pos: Int
                ) {
                    // Stored at once, so Done sends the latest choice even though the field is
                    // assigned after the redraw.
                    Prefs.putString("sortfilter",id)
                    qFilterDoubtAdapter.notifyDataSetChanged()
                    ques = id                                    }
            })
        }!!
        rvQuestions.adapter = qFilterDoubtAdapter
    }

}
