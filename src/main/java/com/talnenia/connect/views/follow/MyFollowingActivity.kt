/*
 * Shows the list of users the signed-in user follows, fetched from the server for the organization
 * saved in preferences. onCreate shows the progress bar, wires the toolbar back button and starts
 * a single request through callMyFollowingApi. That request is sent with a Bearer token and the
 * saved organization id. When a 200 response arrives, its callback hides the spinner, switches
 * between the list and the empty-state layout, and attaches a new MyFollowingAdapter built from
 * the returned items.
 */
package com.talnenia.connect.views.follow

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.follow.ReqMyFollowing
import com.talnenia.connect.model.follow.RespMyFollowing
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_my_following.*
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyFollowingActivity : AppCompatActivity() {
    private val utils: Utils by inject()
    private val toolbarHelper: ToolbarHelper by inject()
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_following)
// The spinner is shown before the request starts, and only the 200 branch in onResponse hides it
// again.
pbFollowing.visibility=View.VISIBLE
        tvToolbarHeading.setText("Following")
        btToolbarBack.setOnClickListener {
            onBackPressed()
        }


        callMyFollowingApi()
    }


    fun callMyFollowingApi() {
        val jsonObject = ReqMyFollowing()
        // The saved token is prefixed with "Bearer " for the service call, and the organization id
        // taken from preferences limits the result to that organization.
        val token = "Bearer " + Prefs.getString("token", " ")
        jsonObject.orgId = Prefs.getString("my_organization", "")
        // enqueue returns at once. On Android, Retrofit delivers the callbacks on the main thread,
        // so the views below are changed directly inside them.
        userService.getFollowingUsers(token, jsonObject)
            .enqueue(object : Callback<RespMyFollowing> {
                override fun onResponse(call: Call<RespMyFollowing>, response: Response<RespMyFollowing>) {

                    // Only an exact 200 is handled here. Any other status, including other 2xx
                    // codes, leaves the screen as it was.
                    if (response.code() == 200) {
                        pbFollowing.visibility=View.GONE

                        val myFollowingResponse: RespMyFollowing = response.body()!!
                        // isNullOrEmpty treats a missing list and an empty one alike, so both
                        // following = null and following = [] show ll_noFollowing.
                        if (myFollowingResponse.following.isNullOrEmpty()){
                            rvMyFollowing.visibility=View.GONE
                            ll_noFollowing.visibility=View.VISIBLE
                        }else{
                            rvMyFollowing.visibility=View.VISIBLE
                            ll_noFollowing.visibility=View.GONE
                        }
                        rvMyFollowing.layoutManager = LinearLayoutManager(this@MyFollowingActivity, RecyclerView.VERTICAL, false)
                        // The adapter is attached even when there are no items. orEmpty turns a
                        // null list into an empty one, which gives an item count of 0.
                        rvMyFollowing.adapter = MyFollowingAdapter(this@MyFollowingActivity, myFollowingResponse.following.orEmpty())
                    }
                }

                override fun onFailure(call: Call<RespMyFollowing>, t: Throwable) {
                    // A network or parsing failure is only logged.
                    Log.i("failed", "failed")

                }

            })
    }
}
