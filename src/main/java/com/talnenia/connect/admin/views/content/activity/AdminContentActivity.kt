/*
 * Lists content folders for one batch, picked from a spinner, and lets the user add, edit or
 * delete folders. onCreate reads the stored user role and asks BatchViewModel for either the
 * organization's batches or the faculty's batches. The matching observer fills the spinner, stores
 * the first batch id in selectedBatchID and requests that batch's folders, and ContentViewModel's
 * response then rebuilds the list. selectedBatchID is the shared state that onResume and the
 * post-delete refresh reuse. Edit and delete requests arrive as EventBus events, which are only
 * received between onStart and onStop.
 */
package com.talnenia.connect.admin.views.content.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.card.MaterialCardView
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.content.ReqFolderDelete
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.content.adapter.ContentFolderAdapter
import com.talnenia.connect.admin.views.content.fragment.ContentDeleteConfirmationFragment
import com.talnenia.connect.admin.views.content.fragment.ContentFolderActionFragment
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.model.content.ReqBatchWiseContent
import com.talnenia.connect.model.content.RespBatchWiseContent
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.FolderDeleteEvent
import com.talnenia.connect.utils.events.FolderEditEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class AdminContentActivity : AppCompatActivity() {
    private val contentViewModel: ContentViewModel by inject()
    private val batchViewModel: BatchViewModel by inject()
    private val utils : Utils by inject()
    private var batchAdapter: ArrayAdapter<String>?=null
    /**
     * In the admin flow this holds every batch, deleted ones included, so it does not line up with
     * spinner positions; in the faculty flow it matches the spinner one to one.
     */
    var batchList : ArrayList<BatchesItem>?=null
    /**
     * Empty until a batch list arrives; onResume uses blankness to skip fetching before then.
     */
    var selectedBatchID : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_content)

        setupUI()

        // A missing preference defaults to 2, so such users take the admin path.
        val role = Prefs.getInt("user_role",2)

        // Any role other than 2 or 3 fetches no batches, so the spinner and folder list stay
        // empty.
        when (role) {
            2 -> { //Admin
                callBatchesAPI()
            }
            3 -> { //Faculty
                callFetchFacultyBatchesAPI()
            }
        }

        batchViewModel.batchError().observe(this) {
            utils.showError("Some error occurred")
        }

        //Admin batches observer
        batchViewModel.orgBatches.observe(this) {
            if (it != null) {
                batchList = ArrayList<BatchesItem>()
                // Replaces the list created just above, and may set it to null.
                batchList = it.batches
                val activeBatches = ArrayList<BatchesItem>()
                val batchNames = ArrayList<String>()

                for (batches in (batchList?:emptyList())) {
                    // Only batches with a null or blank deletedAt reach the spinner. For batches
                    // A, B (deletedAt set) and C, the spinner shows A and C at positions 0 and 1.
                    if (batches.deletedAt.isNullOrBlank()) {
                        activeBatches.add(batches)
                    }
                }

                // Skips the loop when there are no active batches, because 0 - 1 is -1.
                if ( activeBatches.size - 1 >= 0)
                    for (i in 0 .. activeBatches.size - 1) {
                        // A null name becomes an empty string, so batchNames stays the same length
                        // as activeBatches.
                        batchNames.add(activeBatches[i].name ?: "")
                    }

                activeBatches.getOrNull(0)?._id?.let { selectedBatchID = it }

                batchAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, batchNames)
                batchAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                findViewById<Spinner>(R.id.spContentBatches).adapter = batchAdapter
                findViewById<Spinner>(R.id.spContentBatches).onItemSelectedListener = object :
                    AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Position indexes activeBatches, not batchList, because deleted batches
                        // are left out of the spinner. A batch with a null id is ignored.
                        activeBatches[position]._id?.let {
                            selectedBatchID = it
                            callFetchContentFoldersAPI(selectedBatchID)
                        }
                    }
                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }
                }

                callFetchContentFoldersAPI(selectedBatchID)
            }
        }

        //Faculty batches observer
        batchViewModel.facultyBatches.observe(this) {
            if (it != null) {
                val batchNames = ArrayList<String>()
                // An empty faculty list leaves the spinner, selectedBatchID and the folder list
                // unchanged.
                if (it.isNotEmpty()) {
                    batchList = ArrayList<BatchesItem>()

                    for (batches in it) {
                        // Faculty items are mapped to BatchesItem carrying only name and id, so
                        // index p2 below maps straight to a spinner row.
                        batchList!!.add(BatchesItem(name = batches.name, _id = batches.id))
                        batchNames.add(batches.name ?: "")
                    }

                    if (batchList != null)
                        batchList!![0]._id?.let { selectedBatchID = it }

                    batchAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item,
                        batchNames)
                    batchAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    findViewById<Spinner>(R.id.spContentBatches).adapter = batchAdapter
                    findViewById<Spinner>(R.id.spContentBatches).onItemSelectedListener =
                        object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(
                                p0: AdapterView<*>?,
                                p1: View?,
                                p2: Int,
                                p3: Long
                            ) {
                                // Unlike the admin listener, this indexes batchList directly,
                                // because no rows were filtered out.
                                batchList!![p2]._id?.let {
                                    selectedBatchID = it
                                    callFetchContentFoldersAPI(selectedBatchID)
                                }
                            }

                            override fun onNothingSelected(p0: AdapterView<*>?) {

                            }
                        }

                    callFetchContentFoldersAPI(selectedBatchID)
                }
            }
        }

        contentViewModel.batchWiseContent().observe(this) {
            if (it != null) {
                // Null responses are ignored; failures are reported through the contentError
                // observer.
                setupRecyclerView(it)
            }
        }

        contentViewModel.deleteFolderResponse().observe(this) {
            if (it != null) {
                Toast.makeText(this,it.message,Toast.LENGTH_SHORT).show()
                // Reloads folders for the batch still selected, so the deleted folder disappears
                // from the list.
                callFetchContentFoldersAPI(selectedBatchID)
            }
        }

        contentViewModel.contentError().observe(this) {
            utils.showError("Some error occurred")
        }
    }

    private fun setupUI() {
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.content_library)

        findViewById<View>(R.id.admin_toolbar).setOnClickListener {
            // A click anywhere on the toolbar, not just its back icon, leaves the screen.
            super.onBackPressed()
        }

        findViewById<MaterialCardView>(R.id.cdAddContent).setOnClickListener {
            val intent = Intent(this, AddContentFolderActivity::class.java)
            // The same activity is opened with "edit" and the folder from
            // onMessage(FolderEditEvent).
            intent.putExtra("mode", "add")
            startActivity(intent)
        }
    }

    private fun callBatchesAPI() {
        batchViewModel.fetchAllBatchesInOrg()
    }

    private fun callFetchFacultyBatchesAPI() {
        batchViewModel.fetchFacultyBatches()
    }

     fun callFetchContentFoldersAPI(batchId: String) {
        // Hides the list until the response arrives; setupRecyclerView shows it again only if
        // folders came back.
        findViewById<RecyclerView>(R.id.rvContentFolder).visibility = View.GONE
         val content = ReqBatchWiseContent(batchId)
         contentViewModel.fetchBatchWiseContent(content)
    }

    private fun callDeleteFolderAPI(folderID: String) {
        // The organization id comes from preferences and is "" if never stored.
        val delete = ReqFolderDelete(folderID, Prefs.getString("my_organization", ""))
        contentViewModel.deleteFolder(delete)
    }

    private fun setupRecyclerView(folderList: List<RespBatchWiseContent>) {
        // Each response gets a fresh layout manager and adapter instead of updating the existing
        // ones.
        findViewById<RecyclerView>(R.id.rvContentFolder).layoutManager= LinearLayoutManager(this)

        // An empty result shows the no-items layout in place of the list.
        if (folderList.isEmpty()) {
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvContentFolder).visibility = View.GONE
        }
        else {
            findViewById<RecyclerView>(R.id.rvContentFolder).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvContentFolder).adapter =
                ContentFolderAdapter(folderList, this)
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE
        }

        // Reassigned on every load and captures this activity. Because it is lateinit in the
        // companion, reading it before the first successful load throws
        // UninitializedPropertyAccessException.
        contentActionInterface = object : ContentActionInterface {
            override fun onAction(folder: RespBatchWiseContent) {
                val actionFragment = ContentFolderActionFragment(folder)
                actionFragment.show(supportFragmentManager,"Content Action")
            }

            override fun onDeleteConfirmation(folderID: String) {
                val deleteFragment = ContentDeleteConfirmationFragment(folderID)
                deleteFragment.show(supportFragmentManager,"Content Delete")
            }
        }
    }

    /**
     * Delivered on the main thread and only while registered, so events posted while the activity
     * is stopped are not received here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(event: FolderEditEvent) {
        val intent = Intent(this, AddContentFolderActivity::class.java)
        intent.putExtra("mode", "edit")
        intent.putExtra("folder", event.folder)
        startActivity(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(event: FolderDeleteEvent) {
        // The list refresh happens later, in the deleteFolderResponse observer, once the server
        // replies.
        callDeleteFolderAPI(event.folderID)
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with unregister in onStop, so EventBus never holds a stopped
        // activity.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Reloads folders when the user returns, for example from AddContentFolderActivity. On the
     * first start selectedBatchID is still blank, so only the batch observers trigger the fetch.
     */
    override fun onResume() {
        super.onResume()
        if (selectedBatchID.isNotBlank())
            callFetchContentFoldersAPI(selectedBatchID)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both view models get disposeElements when the activity is destroyed.
        batchViewModel.disposeElements()
        contentViewModel.disposeElements()
    }

    companion object {
        /**
         * Kept in the companion so code outside this activity can reach the current callbacks
         * without holding a reference to the activity.
         */
        lateinit var contentActionInterface : ContentActionInterface
    }

    /**
     * One callback opens the action sheet for a folder; the other opens the delete confirmation
     * for a folder id.
     */
    interface ContentActionInterface {
        fun onAction(folder: RespBatchWiseContent)
        fun onDeleteConfirmation(folderID: String)
    }

}
