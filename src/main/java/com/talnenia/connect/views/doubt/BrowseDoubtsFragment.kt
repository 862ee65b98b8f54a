/*
 * Shows a list of doubts that can be narrowed by subject, chapter, answer state and a filter
 * sheet. onViewCreated clears the stored filter prefs, asks for sorted doubts and loads subjects.
 * The subject observer fills batchList and requests chapters for the first subject, and the
 * chapter observer then fills chList. The buttons open dialogs and a bottom sheet, whose choices
 * come back as EventBus events to the onMessageEvent overloads while the fragment is started.
 * Sorting calls the API directly and updates the view from the response, while filter events go
 * through the view model, and every result is drawn by setRv.
 */
package com.talnenia.connect.views.doubt

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.AskDoubtChapterDialog
import com.talnenia.connect.customviews.BrowseDoubtCourseDialog
import com.talnenia.connect.customviews.SortDoubtsDialog
import com.talnenia.connect.data.model.analysis.Chapters
import com.talnenia.connect.data.model.courses.Subjects
import com.talnenia.connect.data.model.doubts.Doubt
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.doubts.ReqSortDoubts
import com.talnenia.connect.model.doubts.RespSortDoubt
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.doubts.DoubtsViewModel
import com.talnenia.connect.ui.parent.doubts.askdoubts.AskDoubtViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.AskDoubtChapterEvent
import com.talnenia.connect.utils.events.ClearFilterEvent
import com.talnenia.connect.utils.events.DoubtsCourseEvent
import com.talnenia.connect.utils.events.DoubtsFilterEvent
import com.talnenia.connect.utils.events.SortDoubtEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BrowseDoubtsFragment : Fragment() {
    /**
     * Holds the last non-empty list from allDoubtsBySubject, and chapter selection filters this
     * list locally rather than asking the server again.
     */
    lateinit var list : MutableList<Doubt>
    private val utils : Utils by inject()
    private val doubtsViewModel : DoubtsViewModel by inject()
    /**
     * Subjects converted to Batche id/name pairs for the course dialog, filled by the subject
     * observer.
     */
    private val batchList : MutableList<Batche> = ArrayList()
    private val askDoubtViewModel: AskDoubtViewModel by inject()
    var chapterList : MutableList<Chapters> = ArrayList()
    /**
     * Chapters of the current subject as Batche pairs for the chapter dialog, rebuilt on every
     * chapter emission.
     */
    private val chList : MutableList<Batche> = ArrayList()
    /**
     * The chapter and subject picked last, both sent with each sort request; both are empty until
     * set.
     */
    private var chapterId : String = ""
    private var subjectId : String = ""
    /**
     * Copy of whatever setRv last displayed.
     */
    var finalDoubtList : ArrayList<Doubt> = ArrayList()
    /**
     * Copy of the last non-empty server list; an empty emission leaves it and list unchanged.
     */
    var originalDoubtList : ArrayList<Doubt> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_browse_doubts, container, false)
    }
    /**
     * True only until the sort button is first pressed, so the "All" label is stored once.
     */
    var first = true

    val userService: UserService = ApiUtils.getUserService()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The prefs are reset so each new view starts with no subject, chapter or sort filter.
        list = ArrayList()
        Prefs.putString("subject_filter","")
        Prefs.putString("chapter_filter","")
        Prefs.putString("sortfilter","")

        // 0 matches the "All" id offered by the sort dialog.
        doubtsViewModel.getDoubtsSorted(0)
        requireView().findViewById<RelativeLayout>(R.id.btFilter).setOnClickListener {
            val bottomSheetFragment = FilterDoubtsBottomSheet()
            // activity!! throws if the fragment is not attached when tapped.
            bottomSheetFragment.show(this.activity!!.supportFragmentManager, "doubts filter")
        }

        requireView().findViewById<RelativeLayout>(R.id.btSubjects).setOnClickListener {
            // batchList is empty until the subject observer has run, so early taps show the error
            // instead.
            if(batchList.isNotEmpty()){
                val dialog = BrowseDoubtCourseDialog()
                context?.let { it1 -> dialog.showDialog(it1, batchList) }
            }else{
                utils.showError("No other batches available")
                return@setOnClickListener
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.btBrowseChapter).setOnClickListener {
            if(chList.isNotEmpty()){
                val dialog = AskDoubtChapterDialog()
                context?.let { it1 -> dialog.showDialog(it1, chList) }
            }else{
                utils.showError("No chapter available")
                return@setOnClickListener
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.btSortDoubts).setOnClickListener {
            // The ids 0, 1 and 2 come back in SortDoubtEvent and are mapped to the same sort
            // values for the API.
            val list : ArrayList<Batche> = ArrayList()
            val doubt1 = Batche()
            doubt1.name = "All"
            doubt1.id = "0"
            list.add(doubt1)
            val doubt2 = Batche()
            doubt2.name = "Answered"
            doubt2.id = "1"
            list.add(doubt2)
            val doubt3 = Batche()
            doubt3.name = "Un-Answered"
            doubt3.id = "2"
            list.add(doubt3)

            if(first){
                Prefs.putString("doubtfiltername",list[0].name)
                first = false
            }
            val dialog1 = SortDoubtsDialog()
            context?.let { it1 -> dialog1.showDialog(it1, list) }
        }

        doubtsViewModel.getAllSubjects()

        // The contains check only drops duplicates if Batche compares by value; with identity
        // equality every emission appends new entries.
        doubtsViewModel.allSubjectResult().observe(this, Observer {
            val courseList = it as MutableList<Subjects>
            val size = courseList.size
            if(size > 0){
                for(i in 0 until size){
                    val doubt = Batche()
                    doubt.id = courseList[i].id
                    doubt.name = courseList[i].name
                    if(!batchList.contains(doubt))
                        batchList.add(doubt)
                }
            }
            if(batchList.isEmpty()){
                utils.showMessage("No courses Found")
                return@Observer
            }else{
                // The first subject becomes the default: it is stored, used as subjectId for
                // sorting, and its chapters are requested, which drives the chapter observer.
                Prefs.putString("doubt_course_id",batchList[0].id)
                Prefs.putString("doubt_course_name",batchList[0].name)
                subjectId = batchList[0].id
                askDoubtViewModel.getChaptersInASubject(batchList[0].id)
            }
        })

        // An empty result hides the list and shows the placeholder but does not clear list, so a
        // later chapter pick filters the previous non-empty list.
        doubtsViewModel.allDoubtsBySubject().observe(this, Observer {
            val doubtsList = it
            if (doubtsList.isEmpty()){
                requireView().findViewById<RecyclerView>(R.id.rvBrowseDoubts).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_noBrowseDoubts).visibility = View.VISIBLE
                setRv(doubtsList)
            }else{
                list.clear()
                list.addAll(doubtsList)
                originalDoubtList.clear()
                originalDoubtList.addAll(doubtsList)
                requireView().findViewById<RecyclerView>(R.id.rvBrowseDoubts).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_noBrowseDoubts).visibility = View.GONE
                setRv(doubtsList)
            }
        })

        askDoubtViewModel.chapterList().observe(this, Observer {
            chapterList.clear()
            chList.clear()
            // The field is replaced by the emitted list, so the clear above empties the previously
            // held list object.
            chapterList = it as MutableList<Chapters>
            val size = chapterList.size
            if(size > 0){
                for(i in 0 until size){
                    val doubt = Batche()
                    doubt.id = chapterList[i].id
                    doubt.name = chapterList[i].name
                    if(!chList.contains(doubt))
                        chList.add(doubt)
                }
            }
            if(chList.isEmpty()){
                utils.showMessage("No Chapters Found")
                return@Observer
            }else{
                // The first chapter is stored as the default, but no chapter is chosen for the
                // doubt list or a sort until one is picked explicitly.
                Prefs.putString("ask_chapter_id",chList[0].id)
                chapterId = ""
            }
        })
    }

    /**
     * Picking a course reloads its chapters and resets the sort label; chapterId stays as it was
     * until the new chapters arrive non-empty, when the observer clears it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DoubtsCourseEvent) {
        Log.i("doubtId",event.id)
        askDoubtViewModel.getChaptersInASubject(event.id)
        Prefs.putString("doubtfiltername","All")
        subjectId = event.id
    }

    /**
     * Filters list by exact chapterId match; for example, three doubts with chapter ids c1, c2 and
     * c1 and event id c1 show two rows, and no match shows the placeholder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AskDoubtChapterEvent) {
        val chapterList : ArrayList<Doubt> = ArrayList()
        chapterId = event.id
        val size = list.size
        if(size > 0){
            for(i in 0 until size){
                if(list[i].chapterId.equals(chapterId)){
                    chapterList.add(list[i])
                }
            }
        }
        if (chapterList.isEmpty()){
            requireView().findViewById<RecyclerView>(R.id.rvBrowseDoubts).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_noBrowseDoubts).visibility = View.VISIBLE
        }else{
            requireView().findViewById<RecyclerView>(R.id.rvBrowseDoubts).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_noBrowseDoubts).visibility = View.GONE
        }
        setRv(chapterList)
        Prefs.putString("doubtfiltername","All")
    }

    /**
     * Only ids "0", "1" and "2" trigger a request, and any other id is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SortDoubtEvent) {
        if(event.id.equals("0")){
            callSortDoubtsApi(0)
        }
        if(event.id.equals("1")){
            callSortDoubtsApi(1)
        }
        if(event.id.equals("2")){
            callSortDoubtsApi(2)
        }
    }

    /**
     * A new layout manager and adapter are set on every call, and the adapter gets the passed
     * list, not finalDoubtList; with no context the adapter becomes null.
     */
    fun setRv(list: List<Doubt>) {
        finalDoubtList.clear()
        finalDoubtList.addAll(list)
        requireView().findViewById<RecyclerView>(R.id.rvBrowseDoubts).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvBrowseDoubts).adapter = context?.let { NewAskedDoubtsAdapter(it, list) }
    }

    /**
     * Events are received only between onStart and onStop, and choices posted while stopped are
     * not delivered to this fragment.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * value is the sort id 0, 1 or 2, sent along with the current subject and chapter.
     */
    fun callSortDoubtsApi(value : Int){
        val doubts  = ReqSortDoubts()
        doubts.chapterId = chapterId
        doubts.subjectId = subjectId
        // With no stored token the header becomes "Bearer" followed by two spaces.
        val token = "Bearer " + Prefs.getString("token"," ")
        // The sort request carries the subject and chapter picked last, so sorting stays inside
        // the current selection. The sort value is passed through as given; the subject id is
        // empty until the subjects load, and the chapter id until a chapter is picked.
        userService.sortDoubts(token, doubts,value).enqueue(object : Callback<RespSortDoubt?> {
            override fun onFailure(call: Call<RespSortDoubt?>, t: Throwable) {
                Log.i("failed","failed")
            }
            override fun onResponse(call: Call<RespSortDoubt?>, response: Response<RespSortDoubt?>) {
                // Only a 200 reply while the view exists updates the screen; failures and other
                // codes leave the current list shown, and a null body or data throws.
                if(response.code() == 200 && view != null){
                    val data = response.body()!!
                    if(data.data!!.isEmpty()){
                        requireView().findViewById<RecyclerView>(R.id.rvBrowseDoubts).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.ll_noBrowseDoubts).visibility = View.VISIBLE
                        setRv(data.data!!)
                    }else{
                        requireView().findViewById<RecyclerView>(R.id.rvBrowseDoubts).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.ll_noBrowseDoubts).visibility = View.GONE
                        setRv(data.data!!)
                    }
                }
            }
        })
    }

    /**
     * Four combinations of subject, chapter and question filter are handled, and any other, such
     * as chapter set with subject blank or all blank, sends nothing. ques.toInt() throws if ques
     * is not numeric.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DoubtsFilterEvent) {
        val subId = event.subId
        val chaptId = event.chaptId
        val ques = event.ques

        if(subId.isBlank() && chaptId.isBlank() && ques.isNotBlank()){
            doubtsViewModel.getDoubtsSorted(ques.toInt())
        }
        // For example, subId s1, blank chaptId and ques 2 request getAllDoubtsSorted with
        // {subjectId=s1} and 2.
        if(subId.isNotBlank() && chaptId.isBlank() && ques.isNotBlank()){
            val filter = HashMap<String,String>()
            filter["subjectId"] = subId
            doubtsViewModel.getAllDoubtsSorted(filter,ques.toInt())
        }
        if(subId.isNotBlank() && chaptId.isNotBlank() && ques.isNotBlank()){
            val filter = HashMap<String,String>()
            filter["subjectId"] = subId
            filter["chapterId"] = chaptId
            doubtsViewModel.getAllDoubtsSorted(filter,ques.toInt())
        }
        // A subject with no question filter falls back to sort value 0.
        if(subId.isNotBlank() && chaptId.isBlank() && ques.isBlank()){
            val filter = HashMap<String,String>()
            filter["subjectId"] = subId
            doubtsViewModel.getAllDoubtsSorted(filter,0)
        }
    }

    /**
     * Clears the same prefs as onViewCreated and reloads with sort value 0, but leaves subjectId
     * and chapterId as they were for later sort requests.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ClearFilterEvent) {
        Prefs.putString("subject_filter","")
        Prefs.putString("chapter_filter","")
        Prefs.putString("sortfilter","")
        doubtsViewModel.getDoubtsSorted(0)
    }
}
