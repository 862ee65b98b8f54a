package com.talnenia.connect.views.follow

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.ResponseMessage
import com.talnenia.connect.model.friends.ReqFollowUser
import com.talnenia.connect.model.friends.ReqUserSearch
import com.talnenia.connect.model.friends.RespUserSearch
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Finds people of the institute by name; a row's button follows (or unfollows) them. */
class FindFollowers : AppCompatActivity() {
    private val utils: Utils by inject()
    val userService: UserService = ApiUtils.userService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_followers)
        findViewById<TextView>(R.id.tvToolbarHeading).text = "Find people"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener { onBackPressed() }
        findViewById<RecyclerView>(R.id.rvFriends).layoutManager = LinearLayoutManager(this)
        findViewById<View>(R.id.btSearch).setOnClickListener {
            search(findViewById<EditText>(R.id.etSearch).text.toString())
        }
        search("")
    }

    private fun search(name: String) {
        val req = ReqUserSearch(utils.orgId, name)
        userService.searchUser(utils.token, req).enqueue(object : Callback<List<RespUserSearch>> {
            override fun onResponse(call: Call<List<RespUserSearch>>, response: Response<List<RespUserSearch>>) {
                if (response.code() != 200) return
                val people = response.body().orEmpty()
                if (people.isEmpty()) utils.showMessage("No one found")
                findViewById<RecyclerView>(R.id.rvFriends).adapter = FriendsAdapter(this@FindFollowers, people, object : ChapterSelectListner {
                    override fun click(pos: Int) = follow(people[pos], Prefs.getInt("status", 2))
                })
            }

            override fun onFailure(call: Call<List<RespUserSearch>>, t: Throwable) {
                utils.showError("Your internet connection seems lost or weak.Please check.")
            }
        })
    }

    /** Status 0 (followed) unfollows; otherwise a follow request is sent. */
    private fun follow(person: RespUserSearch, status: Int) {
        val req = ReqFollowUser(utils.orgId, person._id)
        val call = if (status == 0) userService.unfollowUser(utils.token, req) else userService.followUser(utils.token, req)
        call.enqueue(object : Callback<ResponseMessage> {
            override fun onResponse(call: Call<ResponseMessage>, response: Response<ResponseMessage>) {
                if (response.code() != 200) utils.showError("Could not send the request")
            }

            override fun onFailure(call: Call<ResponseMessage>, t: Throwable) {
                utils.showError("Your internet connection seems lost or weak.Please check.")
            }
        })
    }
}
