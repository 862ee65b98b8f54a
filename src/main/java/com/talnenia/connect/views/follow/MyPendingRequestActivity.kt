/*
 * Lists incoming follow requests and lets the user accept them one at a time. onCreate wires the
 * toolbar back button, a button that opens FindFollowers and an invite button that shares a link,
 * and then loads the pending list. callPendingRequestApi fetches the requests and builds a
 * MyPendingRequestAdapter whose click callback maps the tapped position to a request id.
 * callAcceptRequestApi sends that id, and on a 200 response it calls callPendingRequestApi again,
 * so the whole list is fetched anew after every accept.
 */
package com.talnenia.connect.views.follow

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.follow.ReqAccept
import com.talnenia.connect.model.follow.ReqPending
import com.talnenia.connect.model.follow.RespAccept
import com.talnenia.connect.model.follow.RespPending
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_my_pending_request.*
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyPendingRequestActivity : AppCompatActivity() {

    val userService: UserService = ApiUtils.getUserService()
    private val utils: Utils by inject()
    private val toolbarHelper: ToolbarHelper by inject()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_my_pending_request)
        tvToolbarHeading.setText("Follow Request")
        btToolbarBack.setOnClickListener {
            onBackPressed()
        }
        btFollow.setOnClickListener {
            // Navigation goes through the injected Utils helper rather than a direct startActivity
            // call.
            utils.startNewActivity(this, null, FindFollowers::class.java)

        }
        btInvite.setOnClickListener {
            sendInviteLink()
        }

        callPendingRequestApi()
    }


    fun callPendingRequestApi() {
        val jsonObject1 = ReqPending()
        // The list is limited to the organization saved in preferences, under the same key the
        // following screen uses.
        jsonObject1.orgId = Prefs.getString("my_organization", "")
        val token1 = "Bearer " + Prefs.getString("token", " ")
        userService.getPendingUser(token1, jsonObject1)
                .enqueue(object : Callback<RespPending> {

                    override fun onResponse(call: Call<RespPending>, response: Response<RespPending>) {
                        if (response.code() == 200) {
                            val myPendingResponse: RespPending = response.body()!!
                            // A null or empty following list shows the no_frnd_request view in
                            // place of the list.
                            if (myPendingResponse.following.isNullOrEmpty()) {
                                no_frnd_request.visibility=View.VISIBLE
                                rvPendingList.visibility=View.GONE
                            } else {
                                no_frnd_request.visibility=View.GONE
                                rvPendingList.visibility=View.VISIBLE
                            }
                            rvPendingList.layoutManager = LinearLayoutManager(this@MyPendingRequestActivity, RecyclerView.VERTICAL, false)
                            // A new adapter is created on each load. The callback reads the id
                            // from this same response, so the position and the list always come
                            // from one snapshot. For example, tapping the third row sends
                            // following[2]._id.
                            rvPendingList.adapter = MyPendingRequestAdapter(this@MyPendingRequestActivity, myPendingResponse.following, object : ChapterSelectListner {
                                override fun click(pos: Int) {
                                    callAcceptRequestApi(myPendingResponse.following!![pos]!!._id!!)
                                }
                            })
                        }
                    }

                    override fun onFailure(call: Call<RespPending>, t: Throwable) {

                    }

                })
    }

    /**
     * id is the _id of a pending request. It is sent as followRequestId.
     */
    fun callAcceptRequestApi(id : String) {
        val jsonObject1 = ReqAccept()
        jsonObject1.followRequestId = id
        val token1 = "Bearer " + Prefs.getString("token", " ")
        userService.acceptUser(token1, jsonObject1)
                .enqueue(object : Callback<RespAccept> {
                    override fun onResponse(call: Call<RespAccept>, response: Response<RespAccept>) {
                        // After a successful accept, the list is reloaded from the server instead
                        // of removing the row locally. The accepted request then disappears when
                        // the new adapter is built.
                        if(response.code() == 200){
                            callPendingRequestApi()
                            utils.showSnack("Request Accepted",outer_lay)
                        }
                    }

                    override fun onFailure(call: Call<RespAccept>, t: Throwable) {
                    }

                })
    }

    /**
     * Builds a plain-text ACTION_SEND intent and wraps it in a chooser so the user picks the app
     * to share with. Any exception thrown while building or starting it is caught and ignored.
     */
    fun sendInviteLink() {
        try
        {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, "My application name")
            // The message begins with a blank line, and the store link is added after it, followed
            // by two newlines.
            var shareMessage = "\nLet me recommend you this application\n\n"
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=com.example.app\n\n"
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage)
            startActivity(Intent.createChooser(intent, "choose one"))
        }
        catch (e: Exception)
        {
        }
    }
}
