/*
 * Shows the signed-in user's followers. `onCreate` shows a spinner, sets the toolbar, and calls
 * `callMyFollowersApi` with the organization id stored in Prefs. Only a 200 response changes the
 * screen. It hides the spinner and shows either the list or the empty-state layout, then attaches
 * a vertical layout manager and `MyFollowersAdapter`. The failure callback does nothing, so the
 * spinner stays visible after a network error.
 */
package com.talnenia.connect.views.follow

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.follow.ReqMyFollower
import com.talnenia.connect.model.follow.RespMyFollower
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ToolbarHelper
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.HttpURLConnection

class MyFollowersActivity : AppCompatActivity() {

    val userService: UserService = ApiUtils.userService
    private val toolbarHelper: ToolbarHelper by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_followers)

        findViewById<ProgressBar>(R.id.pbFollowers).visibility = ProgressBar.VISIBLE
        findViewById<TextView>(R.id.tvToolbarHeading).setText("Followers")
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            // Calls the superclass back handling directly, which leaves the screen as the system
            // back button would.
            super.onBackPressed()
        }

        callMyFollowersApi()
    }

    fun callMyFollowersApi() {
        val reqMyFollower = ReqMyFollower()
        val token = "Bearer " + Prefs.getString("token", " ")
        // The organization id comes from Prefs and defaults to an empty string when none is
        // stored.
        reqMyFollower.orgId = Prefs.getString("my_organization", "")

        userService.getFollowUsers(token, reqMyFollower).enqueue(object : Callback<RespMyFollower> {
            override fun onFailure(call: Call<RespMyFollower>, t: Throwable) {

            }

            override fun onResponse(call: Call<RespMyFollower>, response: Response<RespMyFollower>) {

                if (response.code() == HttpURLConnection.HTTP_OK) {
                    findViewById<ProgressBar>(R.id.pbFollowers).visibility = ProgressBar.GONE
                    // A null or empty followers list selects the empty-state layout; `body()!!`
                    // throws if a 200 response has no body.
                    if (response.body()!!.followers != null && response.body()!!.followers!!.size > 0) {
                        findViewById<RecyclerView>(R.id.rvMyFollowers).visibility =
                            RecyclerView.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_noFollowers).visibility =
                            LinearLayout.GONE
                    } else {
                        findViewById<RecyclerView>(R.id.rvMyFollowers).visibility = RecyclerView.GONE
                        findViewById<LinearLayout>(R.id.ll_noFollowers).visibility =
                            LinearLayout.VISIBLE
                    }

                    // The layout manager is set on every successful response, so it is in place
                    // before the adapter arrives.
                    findViewById<RecyclerView>(R.id.rvMyFollowers).layoutManager =
                        LinearLayoutManager(
                            this@MyFollowersActivity,
                            RecyclerView.VERTICAL,
                            false
                        )
                    // An empty but non-null list still gets an adapter, which shows no rows behind
                    // the empty-state layout.
                    if (response.body()!!.followers != null) {
                        findViewById<RecyclerView>(R.id.rvMyFollowers).adapter = MyFollowersAdapter(
                            this@MyFollowersActivity,
                            response.body()!!.followers!!
                        )
                    }
                }
            }
        })
    }


}
