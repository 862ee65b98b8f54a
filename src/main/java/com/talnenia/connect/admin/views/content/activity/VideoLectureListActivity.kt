/*
 * Lists the video lectures of one section, named by the class, section and name extras, and lets
 * an admin add, rename, delete, play or view stats for each lecture. Data comes from
 * ContentViewModel LiveData: the lecture list feeds setupRecyclerView, and update and delete
 * responses show a message and then refetch. The list is fetched on every onResume. Options, edit
 * and stats callbacks sit in the companion lectureListInterface, which setupRecyclerView assigns.
 * Play, rename and delete requests arrive as EventBus events, received only between onStart and
 * onStop.
 */
package com.talnenia.connect.admin.views.content.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.google.android.material.card.MaterialCardView
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.content.ReqLectureDelete
import com.talnenia.connect.admin.model.content.ReqLecturesList
import com.talnenia.connect.admin.model.content.ReqUpdateLecture
import com.talnenia.connect.admin.model.content.RespLecturesList
import com.talnenia.connect.admin.views.content.ActionType
import com.talnenia.connect.admin.views.content.adapter.VideoContentLectureAdapter
import com.talnenia.connect.admin.views.content.fragment.ContentEditFragment
import com.talnenia.connect.admin.views.content.fragment.VideoActionFragment
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.LectureDeleteEvent
import com.talnenia.connect.utils.events.LectureEditEvent
import com.talnenia.connect.utils.events.LecturePlayEvent
import com.talnenia.connect.views.content.FullScreenVideoActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class VideoLectureListActivity : AppCompatActivity() {
    private val contentViewModel: ContentViewModel by inject()
    private val utils: Utils by inject()
    /**
     * These stay empty strings when an extra is missing; sectionID is sent with every fetch and
     * classID is passed to the add screen.
     */
    private var classID = ""
    private var sectionID = ""
    private var sectionName = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_lecture_list)
        intent.getStringExtra("class_id")?.let {
            classID = it
        }
        intent.getStringExtra("section_id")?.let {
            sectionID = it
        }
        intent.getStringExtra("section_name")?.let {
            sectionName = it
        }
        setupUI()
        // Each emitted list rebuilds the adapter and layout manager from scratch; a null emission
        // is ignored.
        contentViewModel.videoLecturesList().observe(this, { lecturesList ->
            lecturesList?.let {
                setupRecyclerView(it)
            }
        })


        // After any update response the message is shown, blank if null, and the list is
        // refetched, so the new name shown comes from the server.
        contentViewModel.updateLectureResponse().observe(this, { updateResp ->
            updateResp?.let {
                utils.showMessage(it.message.orEmpty())
                callFetchLecturesAPI()
            }
        })

        contentViewModel.deleteLectureResponse().observe(this, { deleteResp ->
            deleteResp?.let {
                utils.showMessage(it.message.orEmpty())
                callFetchLecturesAPI()
            }
        })


        // Loader and list are mutually exclusive: true shows the spinner and hides the list, false
        // does the reverse.
        contentViewModel.contentLoader().observe(this) {
            findViewById<ProgressBar>(R.id.pbLectureLoader).isVisible = it
            findViewById<RecyclerView>(R.id.rvVideoContentLectures).isGone = it
        }
        // Any error emission shows the empty-state view whatever its value; it is hidden again
        // only when a non-empty list arrives.
        contentViewModel.contentError().observe(this) {
            findViewById<LinearLayout>(R.id.llNoItemError).isVisible = true
            findViewById<RecyclerView>(R.id.rvVideoContentLectures).isVisible = false
        }
    }

    private fun setupUI() {
        findViewById<View>(R.id.admin_toolbar)
            .findViewById<TextView>(R.id.tvAdminToolbarHeading).text = sectionName
        // The whole toolbar acts as a back button.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener {
            super.onBackPressed()
        }
        // The added lecture shows up on return because onResume refetches the list.
        findViewById<MaterialCardView>(R.id.mcvAddLecture).setOnClickListener {
            val intent = Intent(this, VideoContentAddLectureActivity::class.java)
            intent.putExtra("class_id", classID)
            intent.putExtra("section_id", sectionID)
            startActivity(intent)
        }
    }

    /**
     * The loader is shown and the list hidden before the request, so stale rows are not visible
     * during the fetch.
     */
    private fun callFetchLecturesAPI() {
        findViewById<ProgressBar>(R.id.pbLectureLoader).isVisible = true
        findViewById<RecyclerView>(R.id.rvVideoContentLectures).isGone = true
        val reqLecturesList =
            ReqLecturesList(sectionID)
        contentViewModel.fetchVideoLecturesList(reqLecturesList)
    }

    private fun setupRecyclerView(lecturesList: List<RespLecturesList>) {
        when {
            lecturesList.isEmpty() -> {
                findViewById<RecyclerView>(R.id.rvVideoContentLectures).isVisible = false
                findViewById<LinearLayout>(R.id.llNoItemError).isVisible = true
            }
            else -> {
                findViewById<RecyclerView>(R.id.rvVideoContentLectures).isVisible = true
                findViewById<RecyclerView>(R.id.rvVideoContentLectures).apply {
                    layoutManager = LinearLayoutManager(this@VideoLectureListActivity)
                    adapter = VideoContentLectureAdapter(lecturesList, this@VideoLectureListActivity)
                    this@VideoLectureListActivity.findViewById<LinearLayout>(R.id.llNoItemError).isVisible = false
                    // This assigns the companion's static field, not a RecyclerView property; it
                    // is replaced on each non-empty list and stays unset until the first one, so
                    // reading it earlier throws UninitializedPropertyAccessException.
                    lectureListInterface = object : LectureListInterface {
                        override fun onOptions(lecture: RespLecturesList) {
                            VideoActionFragment(
                                type = ActionType.LECTURE,
                                commonId = lecture.id!!,
                                videoURL = lecture.videoUrl!!
                            ).show(
                                supportFragmentManager,
                                "Action Content"
                            )
                        }

                        override fun onEdit(lectureID: String) {
                            ContentEditFragment(lectureID).show(
                                supportFragmentManager,
                                "Action Content"
                            )
                        }

                        override fun onVisitStats(lectureID: String) {
                            callFetchLectureLogAPI(lectureID)
                        }
                    }
                }
            }
        }
    }

    /**
     * Callback contract for per-lecture actions: an options dialog, an edit dialog and the stats
     * screen.
     */
    interface LectureListInterface {
        fun onOptions(lecture: RespLecturesList)
        fun onEdit(lectureID: String)
        fun onVisitStats(lectureID: String)
    }


    /**
     * Called from LectureEditEvent; the result arrives through updateLectureResponse, which
     * triggers the refetch.
     */
    private fun callUpdateLectureAPI(lectureID: String, newName: String) {
        val reqUpdateLecture =
            ReqUpdateLecture(id = lectureID, name = newName)
        contentViewModel.updateVideoLecture(reqUpdateLecture)
    }

    /**
     * The coaching ID is read from the "my_organization" preference and is an empty string when
     * that preference is unset.
     */
    private fun callDeleteLectureAPI(lectureID: String) {
        val reqLectureDelete = ReqLectureDelete(
            id = lectureID,
            coachingId = Prefs.getString("my_organization", "")
        )
        contentViewModel.deleteVideoLecture(reqLectureDelete)
    }

    /**
     * Makes no request itself; it starts the stats screen with the ID under the extra key
     * "lectureid".
     */
    private fun callFetchLectureLogAPI(lectureID: String) {
        val intent = Intent(this, ViewLectureStatsActivity::class.java)
        intent.putExtra("lectureid", lectureID)
        startActivity(intent)
    }

    companion object {
        /**
         * Static, so it outlives any single activity instance; the object assigned to it calls
         * this activity's supportFragmentManager.
         */
        lateinit var lectureListInterface: LectureListInterface
    }

    /**
     * The event's lectureUrl is passed to the full-screen player as the "videoId" extra.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LecturePlayEvent) {
        val intent = Intent(this, FullScreenVideoActivity::class.java)
        intent.putExtra("videoId", event.lectureUrl)
        startActivity(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LectureEditEvent) {
        callUpdateLectureAPI(event.lectureId, event.newName)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LectureDeleteEvent) {
        callDeleteLectureAPI(event.lectureId)
    }

    /**
     * Because registration spans onStart to onStop, events posted while this screen is stopped are
     * not delivered to it.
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
     * Refetching on every resume covers the first load and any return from the add or stats
     * screens.
     */
    override fun onResume() {
        super.onResume()
        callFetchLecturesAPI()
    }

    override fun onDestroy() {
        super.onDestroy()
        contentViewModel.disposeElements()
    }
}
