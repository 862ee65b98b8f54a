/*
 * Shows the batches a user can take attendance for and lets the user narrow them with a search
 * box. setupUI reads the stored user role and asks one of two view models to fetch batches. The
 * matching observer registered in onCreate fills batchesList, the shared backing list, and passes
 * it to setupRecyclerView. On each keystroke, the text watcher filters that same list and redraws
 * through setupRecyclerView, so search only sees batches that have already arrived. onDestroy
 * calls disposeElements on both view models.
 */
package com.talnenia.connect.admin.views.attendance.activity

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation.Batche
import com.talnenia.connect.admin.views.attendance.adapter.AttendanceBatchAdapter
import com.talnenia.connect.admin.views.attendance.viewmodel.AttendanceViewModel
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject
import java.util.Locale

class AdminAttendanceActivity : AppCompatActivity() {

    private val attendanceViewModel: AttendanceViewModel by inject()
    private val batchViewModel: BatchViewModel by inject()
    private val utils: Utils by inject()

    /**
     * Backing list for everything shown or searched. The organisation observer appends to it,
     * while the faculty observer clears it first.
     */
    private val batchesList = ArrayList<Batche>()
    /**
     * Holds the last search result. When the query is empty, it points to batchesList itself
     * rather than to a copy.
     */
    private var filteredList = ArrayList<Batche>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_attendance)
        setupUI()

        // Both view models drive the same pbBatches bar, so whichever reports last decides whether
        // it is visible.
        attendanceViewModel.attendanceLoader().observe(this) {
            findViewById<ProgressBar>(R.id.pbBatches).visibility = if (it) View.VISIBLE else View.GONE
        }

        attendanceViewModel.attendanceError().observe(this) {
            utils.showError("Some error occurred")
        }

        // Keeps only batches whose deletedAt is null or blank. For example, of three batches where
        // one has deletedAt set, two are listed.
        attendanceViewModel.batchesInOrganisationResponse().observe(this) {
            if (!it.batches.isNullOrEmpty()){
                for (i in it.batches!!) {
                    if (i.deletedAt.isNullOrBlank()) {
                        batchesList.add(i)
                    }
                }
                setupRecyclerView(batchesList)
            }
        }

        batchViewModel.batchLoader().observe(this) {
            findViewById<ProgressBar>(R.id.pbBatches).visibility = if (it) View.VISIBLE else View.GONE
        }

        batchViewModel.batchError().observe(this) {
            utils.showError("Some error occurred")
        }

        batchViewModel.getFacultyBatches().observe(this) {
            if (!it.isNullOrEmpty()) {
                batchesList.clear()
                for (i in it) {
                    // Faculty batches carry only an id, a name and a member count taken from the
                    // size of users (0 when users is null). The remaining Batche fields are left
                    // null.
                    val batche = Batche(i.id, null, null, null, null, null, i.name, i.users?.size ?: 0)
                    batchesList.add(batche)
                }
                setupRecyclerView(batchesList)
            }
        }
    }

    private fun setupUI() {
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.attendance)

        findViewById<View>(R.id.admin_toolbar).setOnClickListener {
            super.onBackPressed()
        }

        // 2 loads all batches of the organisation, 3 loads only the faculty's own batches
        val role = Prefs.getInt("user_role", 2)
        // A role other than 2 or 3 triggers no fetch, so batchesList stays empty.
        when (role) {
            2 -> callFetchBatchesAPI()
            3 -> callFetchFacultyBatchesAPI()
        }
        setupSearch()
    }

    private fun callFetchBatchesAPI() {
        // Shown right away so the bar is visible before the view model's loader first emits.
        findViewById<ProgressBar>(R.id.pbBatches).visibility = View.VISIBLE
        val reqBody = ReqBatchesInOrganisation(Prefs.getString("my_organization", ""))
        attendanceViewModel.fetchAllBatchesInOrganisation(reqBody)
    }

    private fun callFetchFacultyBatchesAPI() {
        findViewById<ProgressBar>(R.id.pbBatches).visibility = View.VISIBLE
        batchViewModel.fetchFacultyBatches()
    }

    private fun setupSearch() {
        findViewById<TextInputEditText>(R.id.etSearchBatch).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning true consumes the search action. Any other action returns false and
                // falls through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Hide keyboard
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                    return true
                }
                return false
            }
        })

        findViewById<TextInputEditText>(R.id.etSearchBatch).addTextChangedListener(object : TextWatcher{
            // Matching is a case-insensitive substring check using Locale.ROOT. Typing "Mat"
            // lowercases to "mat" and keeps a batch named "Mathematics A". Every batch needs a
            // non-null name, because the !! throws otherwise.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                filteredList = ArrayList()
                if (s != ""){
                    for (i in batchesList) {
                        if (i.name!!.lowercase(Locale.ROOT).contains(s.toString().lowercase(Locale.ROOT))) {
                            filteredList.add(i)
                        }
                    }
                    setupRecyclerView(filteredList)
                }
                else {
                    filteredList = batchesList
                    setupRecyclerView(filteredList)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    /**
     * An empty list hides the recycler and shows the llNoItemError panel instead. Otherwise a new
     * adapter and layout manager are attached on every call, so each keystroke rebuilds the
     * visible list from scratch.
     */
    private fun setupRecyclerView(batchList: List<Batche>) {
        if (batchList.isEmpty()) {
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvBatches).visibility = View.GONE
        }
        else {
            findViewById<RecyclerView>(R.id.rvBatches).adapter = AttendanceBatchAdapter(batchList, this)
            findViewById<RecyclerView>(R.id.rvBatches).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rvBatches).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE
        }
    }

    /**
     * Disposes both view models, because either one may have been used depending on the stored
     * role.
     */
    override fun onDestroy() {
        super.onDestroy()
        attendanceViewModel.disposeElements()
        batchViewModel.disposeElements()
    }

}
