/*
 * Lists the organisation's video classes and sends add, edit and delete actions to other screens
 * and sheets. ContentViewModel's LiveData drive the list, the progress bar and delete results, and
 * a fetch runs on every onResume. The companion's adminVideoContentInterface, set in onCreate,
 * opens the option and delete-confirmation sheets. Those sheets answer through EventBus events,
 * which this activity receives only between onStart and onStop. A delete response shows its
 * message and triggers a fresh fetch, so the list never edits itself locally.
 */
package com.talnenia.connect.admin.views.content.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.card.MaterialCardView
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.content.ReqDeleteClass
import com.talnenia.connect.admin.model.content.ReqFetchVideoBatch
import com.talnenia.connect.admin.model.content.RespFetchVideoBatch
import com.talnenia.connect.admin.utility.adminToolbar
import com.talnenia.connect.admin.views.content.adapter.VideoContentFolderAdapter
import com.talnenia.connect.admin.views.content.fragment.ContentDeleteConfirmationFragment
import com.talnenia.connect.admin.views.content.fragment.VideoClassActionFragment
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.FolderDeleteEvent
import com.talnenia.connect.utils.events.VideoClassEditEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

/** The institute's video classes: add one, open one's sections, edit or delete one. */
class AdminVideoContentActivity : AppCompatActivity() {
    private val contentViewModel: ContentViewModel by inject()
    private val utils: Utils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_video_content)
        adminToolbar(R.string.video_lectures)
        // The add card and an edit event open the same AddVideoClassActivity; only "mode" ("add"
        // or "edit") and, for edit, the "class" extra tell them apart.
        findViewById<MaterialCardView>(R.id.cdAddClass).setOnClickListener {
            startActivity(Intent(this, AddVideoClassActivity::class.java).putExtra("mode", "add"))
        }
        // The companion field is static and reassigned on every onCreate, so it always points at
        // the most recently created instance; reading it before the first onCreate throws
        // UninitializedPropertyAccessException.
        adminVideoContentInterface = object : AdminVideoContentInterface {
            override fun onOption(classItem: RespFetchVideoBatch) {
                VideoClassActionFragment(classItem).show(supportFragmentManager, "Class Action")
            }

            override fun onDeleteConfirmation(classID: String) {
                ContentDeleteConfirmationFragment(classID).show(supportFragmentManager, "Class Delete")
            }
        }

        // Each fetch result rebuilds the adapter through setupRecyclerView rather than updating
        // the old one.
        contentViewModel.videoBatches().observe(this) { setupRecyclerView(it) }
        contentViewModel.contentLoader().observe(this) {
            findViewById<ProgressBar>(R.id.pbVideoClasses).visibility = if (it) View.VISIBLE else View.GONE
        }
        // A null message shows as an empty string; the refetch afterwards is what removes the
        // deleted class from the list.
        contentViewModel.deleteClassResponse().observe(this) {
            utils.showMessage(it.message ?: "")
            callFetchClassesAPI()
        }
        contentViewModel.contentError().observe(this) { utils.showError(it) }
    }

    /**
     * Shows the progress bar at once instead of waiting for contentLoader; the organisation id
     * comes from Prefs "my_organization" and is an empty string when it was never stored.
     */
    private fun callFetchClassesAPI() {
        findViewById<ProgressBar>(R.id.pbVideoClasses).visibility = View.VISIBLE
        contentViewModel.fetchVideoBatches(ReqFetchVideoBatch(Prefs.getString("my_organization", "")))
    }

    /**
     * An empty list shows llNoItemError and hides the list; a non-empty one gets a new layout
     * manager and adapter on every call, so scroll position resets after each refetch.
     */
    private fun setupRecyclerView(classList: List<RespFetchVideoBatch>) {
        val rv = findViewById<RecyclerView>(R.id.rvVideoClasses)
        if (classList.isEmpty()) {
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
            rv.visibility = View.GONE
        } else {
            rv.layoutManager = LinearLayoutManager(this)
            rv.adapter = VideoContentFolderAdapter(classList, this)
            rv.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE
        }
    }

    /**
     * Delivered on the main thread because it starts an activity; the event's classItem travels as
     * the "class" extra to the edit screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(event: VideoClassEditEvent) {
        startActivity(Intent(this, AddVideoClassActivity::class.java).putExtra("mode", "edit").putExtra("class", event.classItem))
    }

    /**
     * Posted by ContentDeleteConfirmationFragment's Delete button; the folder id and organisation
     * id go to the server, and the result comes back through deleteClassResponse.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(event: FolderDeleteEvent) {
        contentViewModel.deleteVideoClass(ReqDeleteClass(event.folderID, Prefs.getString("my_organization", "")))
    }

    override fun onStart() {
        super.onStart()
        // Subscribing only while started means events posted while this screen is stopped are not
        // delivered to it.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Classes added or edited on the other screens show on return.
        callFetchClassesAPI()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the view model's pending work when the activity goes away for good.
        contentViewModel.disposeElements()
    }

    /**
     * Implemented only by the anonymous object in onCreate; onOption opens the class action sheet,
     * and onDeleteConfirmation opens the confirm sheet for that id.
     */
    interface AdminVideoContentInterface {
        fun onOption(classItem: RespFetchVideoBatch)
        fun onDeleteConfirmation(classID: String)
    }

    companion object {
        lateinit var adminVideoContentInterface: AdminVideoContentInterface
    }
}
