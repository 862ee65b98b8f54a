/*
 * Shows a one-to-one conversation and sends new messages into it. The partner's id, name, avatar
 * and the chat id come from intent extras, and the local user id comes from preferences. Sending
 * writes a message map under messages/<chatId> through a database transaction. When a push token
 * is stored, it also posts a notification through the REST service. A value listener built in
 * onCreate is attached in onResume and removed in onStop, and on every change it rebuilds the
 * message list and a new adapter.
 */
package com.talnenia.connect.views.chat

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.connect.talnenia.R
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.MutableData
import com.google.firebase.database.Transaction
import com.google.firebase.database.ValueEventListener
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.chat.ChatModel
import com.talnenia.connect.model.notification.ReqNotification
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.FirebaseChatHelper
import com.talnenia.connect.utils.ToolbarHelper
import java.util.ArrayList
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_chat.*
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChatActivity : AppCompatActivity() {
    /**
     * Messages parsed from the latest snapshot; cleared and refilled on every data change and
     * passed to the adapter.
     */
    lateinit var list: MutableList<ChatModel>

    var name: String = ""
    /**
     * Each parsed batch is appended here and nothing in this class clears it, so it grows with
     * every data change.
     */
    lateinit var chatList: MutableList<ChatModel>
    var me: String = ""
    var you: String = ""
    var toAvatar: String = ""
    /**
     * Created in onCreate and registered only between onResume and onStop; the cast and !! there
     * rely on onCreate having run first.
     */
    var postListner: ValueEventListener? = null
var chatId: String = ""

    var notification: Boolean = false
    /**
     * Local message position: set to the stored message count after each fetch and raised by one
     * after each send.
     */
    var count = 0
    private val toolbarHelper: ToolbarHelper by inject()
    val userService: UserService = ApiUtils.getUserService()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)

        list = ArrayList()

        me = Prefs.getString(Constants.USER_ID, "")
        // The toName, toId and chatid extras are required; a missing one throws from the !!
        // operator.
        intent.getStringExtra("toName")!!.also { name = it }
        // The avatar extra is optional; when it is absent or blank, toAvatar stays empty and the
        // default image is loaded instead.
        if (!intent.getStringExtra("avatar").isNullOrBlank())
            intent.getStringExtra("avatar")!!.also { toAvatar = it }
        you = intent.getStringExtra("toId")!!
        intent.getStringExtra("chatid")!!.also { chatId = it }

        notification = intent.getBooleanExtra("notification", false)
        chatList = ArrayList()
        //toolBar
        tvName.text = name
        if (toAvatar.isNotBlank()) {
            Picasso.get().load(toAvatar).into(this.imgUser)
        } else {
            Picasso.get().load("https://files.example/default_avatar.png")
                .into(this.imgUser)
        }
        btBack.setOnClickListener {
            onBackPressed()

        }

        btUpload.setOnClickListener {

            hideKeyboard(it)
            // Blank input is ignored, so nothing is written, no notification is sent and count is
            // unchanged.
            if (et_enter_message.text.isNotBlank()) {
                val hashMap = HashMap<String, String>()
                // Provisional id and position from the local count; the transaction below
                // overwrites both with the stored child count.
                hashMap["chatId"] = "$chatId"+"_$count"
                hashMap["from"] = "$me"
                hashMap["message"] = "${et_enter_message.text}"
                hashMap["messageId"] = "msg0"
                hashMap["time"] = "3:00"
                hashMap["position"] = "$count"
                hashMap["to"] = "$you"
                val token = Prefs.getString(Constants.SENDER_FIREBASE_ID, "")
                // A notification goes out only when a push token is stored, and it uses the text
                // read before the field is cleared.
                if (!token.isNullOrBlank()) {
                    sendNotifications("${et_enter_message.text}", you)
                }
                // The message key is the number of stored messages, claimed in a transaction so
                // that concurrent sends each get their own position.
                FirebaseChatHelper.getChatRef().child("messages").child(chatId)
                    .runTransaction(object : Transaction.Handler {
                        override fun doTransaction(currentData: MutableData): Transaction.Result {
                            // Example: with children 0, 1 and 2 stored, next is 3, so the message
                            // is written under key 3 with chatId <chatId>_3 and position 3.
                            // Firebase may rerun this function with fresher data if another write
                            // landed first.
                            val next = currentData.childrenCount.toInt()
                            hashMap["chatId"] = "$chatId" + "_$next"
                            hashMap["position"] = "$next"
                            currentData.child(next.toString()).value = hashMap
                            return Transaction.success(currentData)
                        }

                        // The outcome is not inspected, so a failed or aborted write shows nothing
                        // in the UI.
                        override fun onComplete(error: DatabaseError?, committed: Boolean, currentData: DataSnapshot?) {
                        }
                    })
                // Raised as soon as the transaction is started, before it completes; the next data
                // change resets count to the stored size.
                count++
              et_enter_message.text.clear()
            }
        }

        // post data from firebase to recyclerview
        postListner = object : ValueEventListener {
            override fun onCancelled(p0: DatabaseError) {

                Log.i("failed", "failed to fetch from db")

            }

            // The listener is attached to the whole chat root, so any change under it triggers a
            // full rebuild of this conversation.
            override fun onDataChange(p0: DataSnapshot) {
                Log.i("success", "successfully fetched data from db")
                list.clear()
                // With no stored messages, the list stays empty and no adapter is set, but the
                // progress indicator is still hidden.
                if (p0.child("messages").child(chatId).exists()) {
                    p0.child("messages").child(chatId).children.forEach {
                        val model = ChatModel()
                        // A missing from or to value becomes the text "null" through toString on a
                        // null String?, while message stays nullable.
                        model.from = (it.child("from").value as String?).toString()
                        model.to = (it.child("to").value as String?).toString()
                        model.message = it.child("message").value as String?
                        list.add(model)
                    }
                    chatList.addAll(list)
                    count = list.size
                    // A new layout manager and adapter are built on each change; stackFromEnd
                    // keeps the newest messages at the bottom.
                    val manager = LinearLayoutManager(this@ChatActivity)
                    manager.stackFromEnd = true
                    rvChat.layoutManager = manager
                   rvChat.adapter = ChatAdapter(this@ChatActivity, list, me, you, toAvatar)
                }
                progress.visibility = View.GONE
            }

        }



    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_chat, menu)
        return true
    }


    override fun onResume() {
        super.onResume()
        // Paired with removeEventListener in onStop.
        FirebaseChatHelper.getChatRef().addValueEventListener(postListner as ValueEventListener)
    }


    protected fun hideKeyboard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }


    /**
     * Records in preferences which partner the open chat is with and that a chat is showing;
     * onStop resets both.
     */
    override fun onStart() {
        super.onStart()
        Prefs.putString("senderuserid", you)
        Prefs.putBoolean(Constants.ISCHATING, true)
    }

    override fun onStop() {
        super.onStop()
        Prefs.putBoolean(Constants.ISCHATING, false)
        Prefs.putString("senderuserid", "")
        FirebaseChatHelper.getChatRef().removeEventListener(postListner!!)
    }

    /**
     * The notification goes to the single device token stored under SENDER_FIREBASE_ID, with the
     * message text as body and the local user name as title.
     */
    fun sendNotifications(b: String, t: String) {
        val ids = mutableListOf<String>()
        val joinGroupData = ReqNotification()
        val token = Prefs.getString(Constants.SENDER_FIREBASE_ID, "")
        ids.add(token)
        joinGroupData.body = b
        joinGroupData.to = ids
        joinGroupData.title = Prefs.getString("userName", "")
        joinGroupData.recieverType = "device"
        joinGroupData.from = Prefs.getString(Constants.USER_ID, "")
        // The extra fields carry the chat id, partner avatar, sender name and id, the Firebase
        // token, the type chat, the organization and the package name.
        joinGroupData.field2 = "$chatId"
        joinGroupData.field3 = "$toAvatar"
        joinGroupData.field4 = Prefs.getString("userName", "")
        joinGroupData.field5 = Prefs.getString(Constants.USER_ID, "")
        joinGroupData.field6 = Prefs.getString("firebase_token", "")
        joinGroupData.field7 = "chat"
        joinGroupData.field8 = Prefs.getString("my_organization", "")
        joinGroupData.field9 = "${applicationContext.packageName.toString()}"
        // The bearer token comes from preferences, and both the response and any failure are
        // ignored.
        userService.sendPushNotifications(
            "Bearer ${Prefs.getString("token", " ")}", joinGroupData
        ).enqueue(object : Callback<joinGroupResponse> {
            override fun onResponse(call: Call<joinGroupResponse>, response: Response<joinGroupResponse>) {
            }

            override fun onFailure(call: Call<joinGroupResponse>, t: Throwable) {
            }
        })
    }

}
