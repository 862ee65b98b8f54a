/*
 * Shows the stored user's leave requests. It fetches them from the user service and either hands
 * the result to MyLeaveAdapter or shows an empty-state layout. A fetch runs on create, on each
 * resume, and whenever a LeaveEvent arrives over EventBus, which the activity receives only
 * between onStart and onStop. Each fetch builds its request from values kept in Prefs. The
 * Retrofit callback then switches the progress bar, list and empty-state views.
 */
package com.talnenia.connect.views.leave

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.leave.ReqMyLeave
import com.talnenia.connect.model.leave.RespMyLeave
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.LeaveEvent
import kotlinx.android.synthetic.main.activity_my_leave_request.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyLeaveRequestActivity : AppCompatActivity() {

    private val toolbarHelper: ToolbarHelper by inject()

    private val utils: Utils by inject()

    /**
     * Created eagerly when the activity is constructed, unlike the Koin-injected helpers above,
     * which resolve lazily on first access.
     */
    val userService: UserService = ApiUtils.getUserService()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_leave_request)

        // Starts in the loading state. The callback later hides the progress bar and reveals
        // either the list or the empty-state layout.
        pbLeave.visibility = View.VISIBLE
        rvMyRequest.visibility = View.GONE

        //ToolBar Settings
        tvToolbarHeading.text = "My Request"
        btToolbarBack.setOnClickListener { super.onBackPressed() }
        btLeaveRequest.setOnClickListener {
            // Opens the leave request sheet, and the tag names the fragment inside the support
            // fragment manager.
            LeaveRequestSheet().show(supportFragmentManager, "bottomsheet")
        }

        callMyleaveRequestApi()

    }

    override fun onResume() {
        super.onResume()
        // Refetches each time the activity returns to the foreground. On first launch this runs
        // right after the fetch started in onCreate.
        callMyleaveRequestApi()

    }

    fun callMyleaveRequestApi() {
        // The header is the stored token prefixed with "Bearer ". The user and organization ids
        // from the same preferences form the request body.
        val h_token = "Bearer " + Prefs.getString("token", " ")
        val leave = ReqMyLeave()
        leave.userId = Prefs.getString("user_id", "")
        leave.orgId = Prefs.getString("my_organization", "")
        // enqueue runs the call off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so they can change views directly.
        userService.fetchMyLeaveRequest(h_token, leave).enqueue(object :
            Callback<List<RespMyLeave>> {
            override fun onFailure(call: Call<List<RespMyLeave>>, t: Throwable) {
                showLoadFailure()
            }

            /** Hides the progress bar and says the requests could not be loaded. */
            private fun showLoadFailure() {
                pbLeave.visibility = View.GONE
                Toast.makeText(
                    this@MyLeaveRequestActivity,
                    "Unable to load leave requests",
                    Toast.LENGTH_SHORT
                ).show()
            }

            override fun onResponse(
                call: Call<List<RespMyLeave>>,
                response: Response<List<RespMyLeave>>
            ) {
                // A 200 response fills the screen; any other code, like a network failure,
                // hides the progress bar and shows a message.
                when (response.code()) {
                    200 -> {
                        pbLeave.visibility = View.GONE
                        rvMyRequest.visibility = View.VISIBLE
                        ll_noLeave.visibility = View.GONE


                        // Two levels decide the view. An empty outer list, or an empty response
                        // list in its first element, shows the empty-state layout. Only entries in
                        // the first element ever reach the adapter.
                        if (response.body()!!.isNotEmpty()) {

                            if (response.body()!![0].response!!.isNotEmpty()) {

                                rvMyRequest.layoutManager = LinearLayoutManager(
                                    this@MyLeaveRequestActivity,
                                    RecyclerView.VERTICAL, false
                                )

                                // A new adapter replaces the previous one on each successful
                                // non-empty fetch, so the rows match the latest response.
                                rvMyRequest.adapter =
                                    MyLeaveAdapter(this@MyLeaveRequestActivity, response.body()!!)

                            } else {
                                rvMyRequest.visibility = View.GONE
                                ll_noLeave.visibility = View.VISIBLE
                            }
                        } else {
                            ll_noLeave.visibility = View.VISIBLE
                            rvMyRequest.visibility = View.GONE
                        }
                    }
                    else -> showLoadFailure()
                }
            }

        })
    }

    /**
     * MAIN thread mode delivers the event on the UI thread. Any LeaveEvent, whatever it carries,
     * triggers a full refetch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LeaveEvent) {
        callMyleaveRequestApi()
    }


    override fun onStart() {
        super.onStart()
        // Pairs with the unregister call in onStop, so events reach the activity only while it is
        // started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
