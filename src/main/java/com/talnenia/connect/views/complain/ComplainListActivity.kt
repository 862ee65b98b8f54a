/*
 * Lists the complaints of the user whose id is stored in Prefs, and opens a form to add a new one.
 * Complaints are fetched on every onResume, so the list reloads on first show and again when the
 * user comes back from the add screen. A 200 reply goes to setRv, which builds a fresh
 * ComplainListAdapter; any other status code or a network failure only shows a toast. The request
 * carries the stored token and user id.
 */
package com.talnenia.connect.views.complain

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.complain.ReqFetchUserComplains
import com.talnenia.connect.model.complain.RespFetchUserComplains
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ComplainListActivity : AppCompatActivity() {

    /**
     * Created once per activity instance and reused by every fetchComplains call.
     */
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complain_list)


        findViewById<TextView>(R.id.tvToolbarHeading).text = "Complaint"

        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }

        findViewById<FloatingActionButton>(R.id.btAddComplain).setOnClickListener {
            // ComplainActivity opens on top of this screen; when the user returns, onResume
            // fetches again so a newly added complaint appears.
            startActivity(Intent(this, ComplainActivity::class.java))
        }


    }

    override fun onResume() {
        super.onResume()
        // onResume also runs after onCreate, so this single call covers the first load as well,
        // and onCreate needs no fetch of its own.
        fetchComplains()
    }

    /**
     * Each call replaces both the layout manager and the adapter, so the list is rebuilt from the
     * new response rather than merged; expanded flags set by taps live in the old response objects
     * and are lost.
     */
    fun setRv(resp: RespFetchUserComplains) {
        findViewById<RecyclerView>(R.id.rvComplaints).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvComplaints).adapter =
            ComplainListAdapter(this, resp)
    }

    fun fetchComplains() {
        // The authorization value is built as Bearer followed by the token saved in Prefs.
        val token = "Bearer " + Prefs.getString("token", " ")
        val request = ReqFetchUserComplains()
        request.userId = Prefs.getString("user_id", "")

        // enqueue runs the request in the background, and Retrofit on Android delivers these
        // callbacks on the main thread, so setRv and the toasts can touch views directly.
        userService.fetchUserComplains(token, request).enqueue(object : Callback<RespFetchUserComplains> {
            override fun onResponse(call: Call<RespFetchUserComplains>, response: Response<RespFetchUserComplains>) {
                if (response.code() == 200) {
                    // Only status 200 counts as success; every other code, including other 2xx
                    // codes, goes to the toast branch.
                    val resp = response.body()!!
                    setRv(resp)
                } else {
                    Toast.makeText(this@ComplainListActivity, "Error sending OTP", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<RespFetchUserComplains>, t: Throwable) {
                Toast.makeText(this@ComplainListActivity, "Failed to fetch complains", Toast.LENGTH_SHORT).show()
            }


        })
    }

}
