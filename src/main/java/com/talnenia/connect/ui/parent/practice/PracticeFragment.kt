/*
 * Shows a practice screen with the user's batches, the courses offered in the chosen batch, and a
 * list of subjects. Each time the fragment becomes menu-visible it posts the org and user ids with
 * a bearer token to fetch batches. It then subscribes the user to notifications for each batch,
 * picks the stored batch id or the first batch, and asks the view model for that batch's courses.
 * Results come back through LiveData observers registered in onViewCreated, which hide the
 * progress bar, toggle the empty-state layout and rebuild the adapters. A CourseBatchEvent
 * received while the fragment is started reloads courses for another batch.
 */
package com.talnenia.connect.ui.parent.practice

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.deracinate.connect.R
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.CircularTextView
import com.talnenia.connect.customviews.CourseBatchCustomDialog
import com.talnenia.connect.data.model.courses.Courses
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.batch.Batches
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.model.course.CourseOfferedItem
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.practice.courses.CoursesAdapter
import com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.FirebaseHelper
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.cardlibrary.CardFragmentPagerAdapter
import com.talnenia.connect.utils.events.CourseBatchEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Loads batches when made menu-visible, then reacts to view-model results and batch events. Its
 * views are looked up by id after creation.
 */
class PracticeFragment : Fragment() {

    /**
     * Bound by ButterKnife in onCreateView, so it is unset until the view exists.
     * setMenuVisibility therefore checks isInitialized before touching it.
     */
    @BindView(R.id.pb)
    lateinit var pb: ProgressBar
    private val toolbarHelper by inject<ToolbarHelper>()
    private lateinit var mAdapter: CoursesAdapter
    private var mCardAdapter: CardFragmentPagerAdapter? = null
    /**
     * Reused by each subject result: it is cleared and refilled in place, and the subject
     * adapter's click handler indexes into this same list.
     */
    private val courseList: MutableList<Courses> = ArrayList()
    private val dashBoardViewModel by inject<DashBoardViewModel>()
    internal val utils by inject<Utils>()
    private val myViewModel by inject<DashBoardViewModel>()
    private val imageHelper by inject<ImageHelper>()

    /**
     * Empty until a batch fetch returns at least one batch. The select-batch click handler shows
     * an error instead of the dialog while it is empty.
     */
    private var batchList: List<Batche> = ArrayList()
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(com.connect.talnenia.R.layout.fragment_main, container, false)
        // Must run before any observer or callback reads pb, because pb is lateinit and is only
        // assigned here.
        ButterKnife.bind(this, view)
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Blanking the stored id makes the next batch response treat no batch as chosen. It then
        // stores and loads the first batch.
        Prefs.putString("course_batch_id", "") //for removing id if saved on previous screens
        Prefs.putString("course_batch_name", "") //for removing name if saved on previous screens

        // The `!!` throws if the view or the id is missing. The dialog gets the batch list from
        // the most recent successful fetch.
        this.view?.findViewById<CircularTextView>(com.connect.talnenia.R.id.select_course_batch)!!.setOnClickListener(View.OnClickListener {
            if (batchList.isNotEmpty()) {
                val customDialog = CourseBatchCustomDialog()
                context?.let { it1 -> customDialog.showDialog(it1, batchList) }
            } else {
                utils.showError("No other batches available")
            }
        })



        // Fires after getBatchWiseCourseList is called, from either the batch fetch or
        // onMessageEvent. It first hides the progress bar and the empty layout, then shows the
        // empty layout again only when no courses are offered.
        dashBoardViewModel.courseBatchResult.observe(viewLifecycleOwner, {

            pb.visibility = View.GONE
            this.view?.findViewById<LinearLayout>(com.connect.talnenia.R.id.ll_noCourse)!!.visibility = View.GONE

            // A null courseOffered throws here. An empty list shows the empty layout but still
            // gets an adapter with no rows.
            if (it.courseOffered!!.isEmpty()) {
                this.view?.findViewById<LinearLayout>(com.connect.talnenia.R.id.ll_noCourse)!!.visibility = View.VISIBLE
            }


            // A new adapter is built on every emission, so clicks always refer to the latest
            // course list.
            mAdapter = CoursesAdapter(
                it.courseOffered as MutableList<CourseOfferedItem>,
                activity!!,
                imageHelper,
                utils.getCourseId()
            ) { item, _ ->
                val bundle = Bundle()
                bundle.putString("course_id", utils.getCourseId())
                bundle.putString("course_name", item.course!!.name)
                bundle.putString("author_name", item.course!!.author!!.name)
                bundle.putString("course_desc", item.course!!.description)
                bundle.putParcelable("course_data", item)
                // The clicked item is passed twice: as a Parcelable under course_data and as a
                // Gson JSON string under course.
                bundle.putString("course", Gson().toJson(item))
                utils.startNewActivity(
                    context!!,
                    bundle,
                    CourseDetailsActivity::class.java
                )

            }
            // The layout manager and adapter are replaced on every emission rather than updated in
            // place.
            this.view?.findViewById<RecyclerView>(com.connect.talnenia.R.id.courses_recycler)!!.layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            this.view?.findViewById<RecyclerView>(com.connect.talnenia.R.id.courses_recycler)!!.adapter = mAdapter

        })

        // A failed course request hides the progress bar and shows the empty layout along with a
        // connection message.
        dashBoardViewModel.courseBatchError.observe(viewLifecycleOwner, {

            pb.visibility = View.GONE
            this.view?.findViewById<LinearLayout>(com.connect.talnenia.R.id.ll_noCourse)!!.visibility = View.VISIBLE
            utils.showError("Your internet connection seems lost or weak.Please check.")
        })



        myViewModel.courseResultData().observe(viewLifecycleOwner, Observer {
        })

        // Logs the raw error under the tag error2 but always shows the fixed connection message to
        // the user.
        myViewModel.subjectError().observe(viewLifecycleOwner, Observer {
            Log.i("error2", it)
            val message = "Your internet connection seems lost or weak.Please check."
            utils.showError(message)
        })

        // A null list skips the rebuild, so the previous contents of courseList are shown again. A
        // non-null list replaces them completely: for example, a list of three subjects yields
        // three Courses entries with matching id and name.
        dashBoardViewModel.subjectResultData().observe(viewLifecycleOwner, Observer { subjectList ->


            if (subjectList != null) {
                courseList.clear()

                for (data in subjectList) {
                    val course = Courses()
                    course.id = data.id
                    course.courseName = data.name
                    course.desc = "How the universe behaves with"
                    course.percentage = 74
                    course.imageUrl =
                        "https://images.pexels.com/photos/1108812/pexels-photo-1108812.jpeg?auto=compress&cs=tinysrgb&dpr=2&h=750&w=1260x"

                    courseList.add(course)
                }
            }


            // Both branches call setUpRv so the subject recycler always shows the current list,
            // even when it is empty. The empty case also shows the empty layout and a message.
            if (courseList.isEmpty()) {
                this.view?.findViewById<LinearLayout>(com.connect.talnenia.R.id.ll_noCourse)!!.visibility = View.VISIBLE
                setUpRv(courseList)
                utils.showMessage("No subjects found")
            } else {
                setUpRv(courseList)
            }
        })

        dashBoardViewModel.subjectError().observe(viewLifecycleOwner, Observer {
            if (it != null) {
                Log.i("error1", it)
                utils.showError(it)
            }
        })
    }


    /**
     * Needs mAdapter to be assigned, which first happens on a course result. Only the row at
     * position is made visible: with three rows and position 1, rows 0 and 2 are hidden.
     */
    private fun resetViews(position: Int) {
        for (i in 0..mAdapter.list.size - 1) {
            if (position == i) {
                mAdapter.list[i].visibility = View.VISIBLE
            } else {
                mAdapter.list[i].visibility = View.GONE
            }
        }
    }

    /**
     * Used as the signal that this page is shown, so every change to visible triggers a fresh
     * batch fetch.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            //fetch data of batches

            if (::pb.isInitialized) pb.visibility = View.VISIBLE
            // Runs even before the view exists. The isInitialized check above only guards the
            // progress bar, not this call.
            callFetchBatchesApi()

        }
    }

    /**
     * Replaces the subject recycler's layout manager and adapter each time it is called.
     */
    private fun setUpRv(courseList: List<Courses>) {
        view?.findViewById<RecyclerView>(com.connect.talnenia.R.id.rv_chList)!!.layoutManager =
            LinearLayoutManager(context)
        val subjectAdapter =
            SubjectAdapter(context, courseList, object : ChapterSelectListner {
                override fun click(pos: Int) {
                    val bundle = Bundle()
                    // The tapped subject's name and id are written to Prefs. The id is also passed
                    // to PracticeDetailsActivity under subjectid.
                    Prefs.putString("subject_studied", courseList[pos].courseName)
                    Prefs.putString("studied_id", courseList[pos].id)
                    bundle.putString("subjectid", courseList[pos].id)
                    utils.startNewActivity(
                        context!!,
                        bundle,
                        PracticeDetailsActivity::class.java
                    )
                }
            })
        view?.findViewById<RecyclerView>(com.connect.talnenia.R.id.rv_chList)!!.adapter = subjectAdapter
    }

    /**
     * Converts dp to pixels with the display density: 8 dp at density 2.0 gives 16f.
     */
    private fun dpToPixels(dp: Int, context: Context): Float {
        return dp * context.getResources().getDisplayMetrics().density
    }


    fun callFetchBatchesApi() {

        // The user id falls back to an empty string when none is stored.
        val reqUserBatches = ReqUserBatches()
        reqUserBatches.orgId = utils.getOrgId()
        reqUserBatches.userId = Prefs.getString("user_id", "")


        val auth = "Bearer ${Prefs.getString("token", " ")}"

        // Runs asynchronously. Retrofit on Android delivers these callbacks on the main thread, so
        // they can touch views directly.
        userService.fetchBatchByOrgId(auth, reqUserBatches)
            .enqueue(object :
                Callback<List<RespUserBatches>> {
                override fun onFailure(
                    call: Call<List<RespUserBatches>>,
                    t: Throwable
                ) {
                    pb.visibility = View.GONE
                    val message =  "Your internet connection seems lost or weak.Please check."
                    try {
                        // Toast.makeText throws if context is null, which happens once the
                        // fragment has detached. The try block stops that from crashing the
                        // callback.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onResponse(
                    call: Call<List<RespUserBatches>>,
                    response: Response<List<RespUserBatches>>
                ) {
                    // Any status other than 200 hides the progress bar and shows an error.
                    if (response.code() == 200) {


                        // Each response entry carries one nested batch, which is copied into a
                        // Batche with its id and name.
                        val list = ArrayList<Batche>()
                        var bathces: Batches?
                        var batche: Batche

                        // A 200 response is assumed to have a body. Any entry whose batches, _id
                        // or name is null throws.
                        val resList = response.body()!!
                        resList.let { arrayList ->
                            val size = arrayList.size
                            if (size > 0) {
                                for (i in 0 until size) {

                                    batche = Batche()
                                    bathces =
                                        response.body()!![i].batches
                                    batche.id = bathces!!._id!!
                                    batche.name = bathces!!.name!!

                                    list.add(batche)
                                }
                            }
                        }

                        // With no batches, only a message is shown. batchList and the course list
                        // keep their previous values.
                        if (list.isEmpty()) {
                            utils.showMessage("No Batch Found")
                        } else {

                            // Subscribes to the Batch topic for every batch id on every successful
                            // fetch, so repeated visibility re-subscribes to the same ids.
                            for (batchDetails in list) {
                                FirebaseHelper.subscribeUserToNotifications(
                                    "Batch",
                                    batchDetails.id
                                )
                            }


                            // If batches [A, B] arrive with nothing stored, A is saved and loaded.
                            // If B's id is already stored, B is loaded instead. The list[0]
                            // default below applies only when the key is absent.
                            val storedcoursebatchid = Prefs.getString("course_batch_id", "")
                            if (storedcoursebatchid.isEmpty()) {
                                Prefs.putString("course_batch_id", list[0].id)
                                batchList = list
                                // The progress bar shown before the fetch is hidden later by the
                                // course result or course error observer.
                                dashBoardViewModel!!.getBatchWiseCourseList(list.get(0).id)
                                Prefs.putString("course_batch_name", list.get(0).name)
                            } else {
                                batchList = list
                                dashBoardViewModel!!.getBatchWiseCourseList(
                                    Prefs.getString(
                                        "course_batch_id",
                                        list.get(0).id
                                    )
                                )
                            }
                        }

                    } else {
                        pb.visibility = View.GONE
                        utils.showError("Unable to fetch batches. Please try again.")
                    }
                }
            })

    }

    /**
     * Delivered on the main thread only while registered between onStart and onStop. It shows the
     * progress bar and loads courses for the event's id, but writes nothing to Prefs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CourseBatchEvent) {
        pb.visibility = View.VISIBLE
        view?.findViewById<LinearLayout>(com.connect.talnenia.R.id.ll_noCourse)!!.visibility = View.GONE


        dashBoardViewModel!!.getBatchWiseCourseList(event.id)
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with onStop. Events posted while the fragment is stopped do not
        // reach it.
        EventBus.getDefault().register(this)
    }


    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


}
