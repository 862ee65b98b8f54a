/*
 * Resolves the organisation tied to this app's package name, then loads that organisation's
 * batches into a list where the user picks one before moving on to student registration. onCreate
 * starts fetchOrgFromPkg, and when that succeeds it passes the returned id to fetchOrgBatches. The
 * batch callback builds the adapter and publishes a click listener through the companion
 * eventListeners. That listener and the proceed button share the selection state held in prevPos,
 * currPos and selectedBatchId. Pressing back and any update-interest error both route through
 * logoutUser, which wipes stored data and restarts at AuthActivity.
 */
package com.talnenia.connect.views.selfonboarding

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.model.selfonboarding.ReqOrgBatches
import com.talnenia.connect.model.selfonboarding.ReqOrgId
import com.talnenia.connect.model.selfonboarding.RespOrgBatches
import com.talnenia.connect.model.selfonboarding.RespOrgId
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.ui.login.AuthActivity
import com.talnenia.connect.ui.login.LoginViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.ViewUtils
import com.talnenia.connect.views.selfonboarding.adapter.OrgBatchesAdapter
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrgBatchesActivity : AppCompatActivity() {

    private val loginViewModel: LoginViewModel by inject()
    private val utils: Utils by inject()
    private val applicationDao: ApplicationDao by inject()
    val userService = ApiUtils.getUserService()
    lateinit var rvOrgbatches: RecyclerView
    /**
     * Stays blank until a batch with a non-blank _id is tapped, and the proceed button does
     * nothing while it is blank.
     */
    var selectedBatchId: String = ""
    lateinit var batchAdapter: OrgBatchesAdapter
    companion object {
        /**
         * Shared statically rather than per instance. Being lateinit, reading it throws until a
         * batch response with code 200 has assigned it.
         */
        lateinit var eventListeners: EventListeners
    }

    /**
     * A value of -1 in prevPos and currPos means no row has been selected yet.
     */
    var prevPos = -1
    var currPos = -1
    private var orgId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_org_batches)

        rvOrgbatches = findViewById(R.id.rvOrgBatch)
        fetchOrgFromPkg()
        setupUI()

        loginViewModel.respUpdateBatchInterest.observe(this) {

        }

        loginViewModel.updateInterestLoader.observe(this) {
            // The progress bar and proceed button are toggled in opposite directions, so the
            // button is hidden while an update is in flight.
            findViewById<ProgressBar>(R.id.pbUpdate).visibility = if (it) View.VISIBLE else View.GONE
            findViewById<MaterialButton>(R.id.btnProceed).visibility = if (it) View.GONE else View.VISIBLE
        }

        // Every error from the update-interest flow shows its message and then forces a logout.
        loginViewModel.updateInterestError.observe(this){
            utils.showError(it)
            logoutUser()
        }

    }

    private fun setupUI() {
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<MaterialButton>(R.id.btnProceed).setOnClickListener {
            if (selectedBatchId.isNotBlank()){
                val intent = Intent(this, RegisterStudentActivity::class.java)
                intent.putExtra("batchId", selectedBatchId)
                startActivity(intent)
            }
        }
    }

    fun fetchOrgFromPkg(){
        val req = ReqOrgId(
                pkgId = "",
        )

        // The lookup is keyed by this app's package name, so builds with different package names
        // resolve to different organisations.
        userService.fetchOrgFromPkg(applicationContext.packageName, req).enqueue(object : Callback<RespOrgId> {
            override fun onResponse(call: Call<RespOrgId>, response: Response<RespOrgId>) {
                if (response.code() == 200) {
                    val resp = response.body()!!

                    // A 200 response whose _id is null or blank is treated the same as a failed
                    // request: the loader is hidden and the empty-state view is shown.
                    if (resp._id.isNullOrBlank()){
                        utils.showError("No Organisation found")
                        ViewUtils.hide(findViewById<ProgressBar>(R.id.pbBatch))
                        ViewUtils.show(findViewById<View>(R.id.llNoItemError))
                    } else {
                        orgId = resp._id!!
                        fetchOrgBatches(orgId)
                    }

                } else {
                    utils.showError(response.message())
                    ViewUtils.hide(findViewById<ProgressBar>(R.id.pbBatch))
                    ViewUtils.show(findViewById<View>(R.id.llNoItemError))
                }
            }

            override fun onFailure(call: Call<RespOrgId>, t: Throwable) {
                utils.showError("No Organisation found")
                ViewUtils.hide(findViewById<ProgressBar>(R.id.pbBatch))
                ViewUtils.show(findViewById<View>(R.id.llNoItemError))
            }
        })
    }


    fun fetchOrgBatches(id: String) {
        val req = ReqOrgBatches(
                orgId = id,
        )

        userService.fetchOrgBatches(req).enqueue(object : Callback<RespOrgBatches> {
            override fun onResponse(call: Call<RespOrgBatches>, response: Response<RespOrgBatches>) {
                // Hiding the loader before branching covers both the success and error paths of
                // this callback.
                ViewUtils.hide(findViewById<ProgressBar>(R.id.pbBatch))
                if (response.code() == 200) {
                    val resp = response.body()
                    // A null body or null batch list becomes an empty list, so the adapter is
                    // still built and the empty-state branch below runs.
                    val batches = resp?.batches ?: emptyList()
                    batchAdapter = OrgBatchesAdapter(this@OrgBatchesActivity, batches)
                    eventListeners = object : EventListeners {
                        override fun click(pos: Int) {
                            // Example: a first tap on row 2 gives prevPos=2 and currPos=2. A later
                            // tap on row 5 gives prevPos=2 and currPos=5, so changeSelection
                            // receives (2,5).
                            prevPos = if (prevPos == -1) pos else currPos
                            currPos = pos
                            // A batch with a null _id yields a blank id, which hides the proceed
                            // button at the next line.
                            selectedBatchId = batches[pos]._id ?: ""
                            findViewById<MaterialButton>(R.id.btnProceed).visibility = if (selectedBatchId.isNotBlank()) View.VISIBLE else View.GONE
                            batchAdapter.changeSelection(prevPos, currPos)
                        }

                    }
                    rvOrgbatches.layoutManager = LinearLayoutManager(
                            this@OrgBatchesActivity, RecyclerView.VERTICAL, false)
                    rvOrgbatches.setAdapter(batchAdapter)
                    // The container is shown even for an empty list, with the error view appearing
                    // alongside it.
                    ViewUtils.show(findViewById<NestedScrollView>(R.id.nsvContainer))

                    if (batches.isEmpty()){
                        utils.showError("No Batches found")
                        ViewUtils.show(findViewById<View>(R.id.llNoItemError))
                    }
                } else {
                    utils.showError("No Batches found")
                    ViewUtils.show(findViewById<View>(R.id.llNoItemError))
                }

            }

            override fun onFailure(call: Call<RespOrgBatches>, t: Throwable) {
                utils.showError("No Batches found")
                ViewUtils.hide(findViewById<ProgressBar>(R.id.pbBatch))
                ViewUtils.show(findViewById<View>(R.id.llNoItemError))
            }
        })
    }

    private fun logoutUser() {
        // The FCM token is read before clearAppData wipes Prefs, then written back so it survives
        // the logout.
        val fcmToken = Prefs.getString("firebase_token","")
        if (clearAppData()){
            Prefs.putString("firebase_token",fcmToken)
            // These showcase flags are set to true after the wipe rather than cleared.
            Prefs.putBoolean("dashboardshowcase", true)
            Prefs.putBoolean("quizshowcase", true)
            Prefs.putBoolean("practiceshowcase", true)
            Prefs.putBoolean("askdoubtshowcase", true)
            val intent = Intent(this, AuthActivity::class.java)
            // CLEAR_TASK together with NEW_TASK empties the back stack, so the user cannot
            // navigate back into this screen after logging out.
            intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TASK or
                    Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }
        else
            utils.showError("Some error occurred")
    }

    /**
     * Clears three stores in turn: the Prefs preferences, all Hawk storage, and the database
     * through applicationDao.
     */
    private fun clearAppData(): Boolean {
        Prefs.clear()
        Hawk.deleteAll()
        applicationDao.deleteAllData()
        return true
    }

    /**
     * Back does not return to the previous screen; it logs the user out instead.
     */
    override fun onBackPressed() {
        logoutUser()
    }
}
