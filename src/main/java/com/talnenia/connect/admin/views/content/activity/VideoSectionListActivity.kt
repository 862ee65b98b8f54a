/*
 * Shows the video sections of one class in an admin screen and lets the admin add, rename or
 * delete them. Each time the screen resumes, callFetchSectionsAPI asks ContentViewModel for the
 * class's sections. The LiveData observers set up in onCreate then fill the list, toggle the
 * loader or show the empty state. Rename and delete requests arrive as EventBus events, but only
 * between onStart and onStop, because registration happens there. Once the server answers, the
 * screen shows the result message and fetches the list again. The static videoSectionInterface,
 * assigned in setupUI, lets other code open the option, edit and delete dialogs through this
 * activity's fragment manager.
 */
package com.talnenia.connect.admin.views.content.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.google.android.material.card.MaterialCardView
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.content.ReqDeleteSection
import com.talnenia.connect.admin.model.content.ReqUpdateVideoSection
import com.talnenia.connect.admin.views.content.ActionType
import com.talnenia.connect.admin.views.content.adapter.VideoContentSectionAdapter
import com.talnenia.connect.admin.views.content.fragment.ContentDeleteConfirmationFragment
import com.talnenia.connect.admin.views.content.fragment.ContentEditFragment
import com.talnenia.connect.admin.views.content.fragment.VideoActionFragment
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.model.liveclasses.ReqVideoDetails
import com.talnenia.connect.model.liveclasses.RespVideoDetails
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.FolderDeleteEvent
import com.talnenia.connect.utils.events.LectureEditEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class VideoSectionListActivity : AppCompatActivity() {
    companion object {
        /**
         * Static and lateinit, so reading it before setupUI has run throws. Each new instance of
         * the activity overwrites it, so it always points at the most recently created screen.
         */
        lateinit var videoSectionInterface: VideoSectionInterface
    }

    interface VideoSectionInterface {
        fun onOption(section: RespVideoDetails)
        fun onEdit(sectionID: String)
        fun onDelete(sectionID: String)
    }

    private val contentViewModel: ContentViewModel by inject()
    private val utils: Utils by inject()
    /**
     * Stays empty if the "class_id" extra is missing, and that empty value is then sent in the
     * fetch request and passed to the add screen.
     */
    private var classID: String = ""
    private var className: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_section_list)
        intent.getStringExtra("class_id")?.let {
            classID = it
        }
        intent.getStringExtra("class_name")?.let {
            className = it
        }
        setupUI()
        // A null list is ignored, so whatever list is already on screen stays visible.
        contentViewModel.videoDetails().observe(this, { sectionList ->
            if (sectionList != null) {
                setupRecyclerView(sectionList)
            }
        })
        contentViewModel.contentLoader().observe(this, { loader ->
            findViewById<ProgressBar>(R.id.pbSectionLoader).visibility = if (loader) View.VISIBLE else View.GONE
            findViewById<RecyclerView>(R.id.rvVideoContentSections).visibility = if (loader) View.GONE else View.VISIBLE
        })
        // Any list error hides the RecyclerView and shows the no-items layout. The message itself
        // is not displayed.
        contentViewModel.contentListError().observe(this, { message ->
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvVideoContentSections).visibility = View.GONE
        })
        // After a rename the server message is shown (empty text if it is null), and the list is
        // fetched again so the new name appears.
        contentViewModel.updateVideoSectionResponse().observe(this, { result ->
            utils.showError(result.message ?: "")
            callFetchSectionsAPI()
        })
        contentViewModel.contentError().observe(this, { errorMessage ->
            utils.showError(errorMessage)
        })
        // Handled the same way as a rename: show the message, then fetch the list again so the
        // deleted section disappears.
        contentViewModel.deleteSectionResponse().observe(this, { result ->
            utils.showError(result.message ?: "")
            callFetchSectionsAPI()
        })
    }

    private fun setupUI() {
        findViewById<View>(R.id.admin_toolbar)
                .findViewById<TextView>(R.id.tvAdminToolbarHeading).text = className
        // The listener is on the whole toolbar view, so a tap anywhere on the toolbar goes back.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener {
            super.onBackPressed()
        }
        findViewById<MaterialCardView>(R.id.mcvAddSection).setOnClickListener {
            val intent = Intent(this, AddVideoSectionActivity::class.java)
            intent.putExtra("class_id", classID)
            startActivity(intent)
        }
        videoSectionInterface = object : VideoSectionInterface {
            override fun onOption(section: RespVideoDetails) {
                // The non-null assertion throws if the section has no _id.
                VideoActionFragment(ActionType.SECTION, section._id!!, "").show(supportFragmentManager, "Action Content")
            }

            override fun onEdit(sectionID: String) {
                ContentEditFragment(sectionID).show(supportFragmentManager, "Action Content")
            }

            override fun onDelete(sectionID: String) {
                ContentDeleteConfirmationFragment(sectionID).show(supportFragmentManager, "Content Delete")
            }
        }
    }

    /**
     * The loader is shown and the list hidden right away, before the view model's loader LiveData
     * reports anything.
     */
    private fun callFetchSectionsAPI() {
        findViewById<ProgressBar>(R.id.pbSectionLoader).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rvVideoContentSections).visibility = View.GONE
        val classIDReq = ReqVideoDetails(classID)
        contentViewModel.fetchVideoDetails(classIDReq)
    }

    private fun callEditSectionAPI(sectionID: String, newName: String) {
        val req = ReqUpdateVideoSection(newName, sectionID)
        contentViewModel.updateVideoSection(req)
    }

    private fun callDeleteSectionAPI(sectionId: String) {
        // The organization id is read from Prefs and defaults to an empty string when it was never
        // stored.
        val req = ReqDeleteSection(Prefs.getString("my_organization", ""), sectionId)
        contentViewModel.deleteVideoSection(req)
    }

    /**
     * An empty list swaps in the no-items view. A non-empty list gets a new layout manager and
     * adapter on every call, which replaces the previous list completely.
     */
    private fun setupRecyclerView(sectionsList: List<RespVideoDetails>) {
        if (sectionsList.isEmpty()) {
            findViewById<RecyclerView>(R.id.rvVideoContentSections).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.rvVideoContentSections).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvVideoContentSections).layoutManager = LinearLayoutManager(this@VideoSectionListActivity)
            findViewById<RecyclerView>(R.id.rvVideoContentSections).adapter = VideoContentSectionAdapter(sectionsList, classID, this@VideoSectionListActivity)
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE
        }
    }

    /**
     * Runs on the main thread. The event's lectureId is used as the section id for the rename
     * request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LectureEditEvent) {
        callEditSectionAPI(event.lectureId, event.newName)
    }

    /**
     * The event's folderID is treated as the section id to delete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(event: FolderDeleteEvent) {
        callDeleteSectionAPI(event.folderID)
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means events posted while the screen is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Fetching in onResume rather than onCreate refreshes the list whenever the screen returns
        // to the foreground, for example after AddVideoSectionActivity.
        callFetchSectionsAPI()
    }

    override fun onDestroy() {
        super.onDestroy()
        contentViewModel.disposeElements()
    }
}
