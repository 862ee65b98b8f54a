/*
 * Shows one chat thread stored under messages/<chatId> in the Firebase Realtime Database and lets
 * the signed-in user post into it. onCreate reads both participants and the chat id from the
 * launching Intent, wires the send button and builds a value listener that rebuilds the message
 * list and adapter from each snapshot. A send appends the message in a database transaction at the
 * next numeric child key and, when a receiver device id is stored in Prefs, also posts a push
 * notification through the REST service. onStart and onStop write the partner id and an in-chat
 * flag to Prefs while the screen is visible.
 */
package com.talnenia.connect.admin.views.chat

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
import com.talnenia.connect.views.chat.ChatAdapter
import kotlinx.android.synthetic.main.activity_chat.*
import okhttp3.ResponseBody
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdminChatActivity : AppCompatActivity() {

    /**
     * Local count of messages, reset to the snapshot size in onDataChange and raised by one after
     * each send; it only seeds the chatId suffix and position of a new message, which the
     * transaction replaces with the real slot.
     */
    var count: Int = 0
    /**
     * Grows by addAll on every snapshot and is never cleared, unlike list, which is what the
     * adapter shows.
     */
    lateinit var chatList: MutableList<ChatModel>
    lateinit var list: MutableList<ChatModel>
    /**
     * Taken from the "notification" Intent extra, false when the extra is absent.
     */
    var notification=false

    /**
     * Stays empty when the avatar extra is null or blank, which selects the fallback image below.
     */
    var toAvatar = ""

    private val toolbarHelper: ToolbarHelper by inject()

    var chatId = ""
    var name=""
    val userService: UserService = ApiUtils.getUserService()

    // Attached in onResume and detached in onStop
    var postListner: ValueEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)


        list = ArrayList<ChatModel>()

        // me and you are declared further down, but as properties they are already initialised
        // before onCreate runs.
        me= Prefs.getString("user_id", "")
        // The toName, toId and chatid extras are required; if any is missing, the !! throws a
        // NullPointerException.
        name = intent.getStringExtra("toName")!!
        if (!intent.getStringExtra("avatar").isNullOrBlank()) {
            toAvatar=intent.getStringExtra("avatar")!!
        }
        you = intent.getStringExtra("toId")!!
        chatId = intent.getStringExtra("chatid")!!
        notification=intent.getBooleanExtra("notification",false)
        chatList = ArrayList()

        tvName.setText(name)
        if (toAvatar.isNotBlank()) {
            Picasso.get().load(toAvatar).into(imgUser)
        } else {
            Picasso.get().load("https://files.example/1553536502721.png")
                .into(imgUser)
        }

        btBack.setOnClickListener { super.onBackPressed() }
        btUpload.setOnClickListener { v ->
            hideKeyboard(v)
            // Blank or whitespace-only input sends nothing and leaves the field unchanged.
            if (et_enter_message.text.toString().isNotBlank()) {
                val study = HashMap<String, String>()
                // The key suffix is the same slot used as the child key below, e.g. chatId "abc"
                // with slot 3 gives "abc_3" written at messages/abc/3.
                study["chatId"] = chatId + "_" + count
                study["from"] = me
                study["message"] =et_enter_message.text.toString()
                study["messageId"] = "msg" + 0
                study["time"] = "3:00"
                study["position"] = count.toString()
                study["to"] = you

                // Notify only when the receiver's device id is known
                if(!Prefs.getString("senderfirebaseid","").isNullOrBlank()) {
                    sendNotifications(et_enter_message.text.toString(), you);
                }

                FirebaseChatHelper.getChatRef().child("messages").child(chatId)
                    .runTransaction(object : Transaction.Handler {
                        // Firebase may run doTransaction more than once when the node changes
                        // under it, so the slot is recomputed from the current data each time
                        // rather than taken from count.
                        override fun doTransaction(currentData: MutableData): Transaction.Result {
                            // Keys are the positions 0..n-1, so the child count is the next free
                            // key; with children 0, 1 and 2 present, slot is 3.
                            val slot = currentData.childrenCount.toInt()
                            // Copying study gives every retry the same base fields before the
                            // slot-dependent ones are overwritten.
                            val msg = HashMap<String, String>(study)
                            msg["chatId"] = chatId + "_" + slot
                            msg["position"] = slot.toString()
                            currentData.child(slot.toString()).value = msg
                            return Transaction.success(currentData)
                        }

                        override fun onComplete(error: DatabaseError?, committed: Boolean, currentData: DataSnapshot?) {
                        }
                    })
                // Advancing count locally keeps the next slot estimate current until the
                // listener fires.
                count += 1
                et_enter_message.text.clear()
            }
        }

        // Registered on the whole chat root, so a change anywhere under it, not just in this chat,
        // triggers a full rebuild.
        postListner = object : ValueEventListener {

            override fun onCancelled(databaseError: DatabaseError) {
                Log.i("failed", "failed to fetch from db")
            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                Log.i("success", "successfully fetched data from db")

                // Clearing first makes the adapter show exactly the current snapshot and no
                // earlier copies.
                list.clear()
                if (dataSnapshot.child("messages").child(chatId)
                        .exists()
                ) {
                    val data =
                        dataSnapshot.child("messages").child(chatId)
                        .children
                    for (dsp in data) {
                        val model = ChatModel()
                        // Casting to String? and then calling toString turns a missing value into
                        // the text "null" for from and to, while message stays nullable.
                        model.from=(dsp.child("from").value as String?).toString()
                        model.to=(dsp.child("to").value as String?).toString()
                        model.message=dsp.child("message").value as String?

                        list.add(model)
                    }
                    chatList.addAll(list)
                    // This matches the next slot the transaction will pick, as long as keys run
                    // from 0 without gaps.
                    count = list.size

                    // A new layout manager and adapter are made on every snapshot; stackFromEnd
                    // opens the list at its newest, bottom end.
                    val layoutManager = LinearLayoutManager(this@AdminChatActivity)
                    layoutManager.stackFromEnd = true
                    rvChat.layoutManager = layoutManager
                    rvChat.adapter = ChatAdapter(
                        this@AdminChatActivity,
                        list,
                        me,
                        you, toAvatar
                    )

                }


                // Runs on every snapshot, so the spinner also goes away when this chat has no
                // messages yet.
                progress.visibility = View.GONE

            }

        }

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_chat, menu)
        return true
    }

    override fun onResume() {
        super.onResume()
        FirebaseChatHelper.getChatRef().addValueEventListener(postListner as ValueEventListener)
    }

    protected fun hideKeyboard(view: View) {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onStart() {
        super.onStart()
        Prefs.putString("senderuserid",you);
        Prefs.putBoolean(Constants.ISCHATING,true)
    }

    override fun onStop() {
        super.onStop()
        Prefs.putBoolean(Constants.ISCHATING,false)
        Prefs.putString("senderuserid","");

        // postListner is assigned in onCreate, so it is set by the time onStop runs.
        FirebaseChatHelper.getChatRef().removeEventListener(postListner!!)
    }

    var me = ""
    var you = ""


    /**
     * Sends b as the body to the one device id stored under "senderfirebaseid", adding sender
     * details from Prefs and this chat's id and avatar; the call is asynchronous and neither
     * callback acts on the result.
     */
    fun sendNotifications(b: String, t:String) {


        var send = ArrayList<String>()
        send.add(Prefs.getString("senderfirebaseid",""))

        val studentsModel = ReqNotification()
        studentsModel.body = b
        studentsModel.to = send
        studentsModel.title = Prefs.getString("userName", "")
        studentsModel.recieverType = "device"
        studentsModel.from = Prefs.getString("user_id", "")
        studentsModel.field2 = chatId
        studentsModel.field3 = toAvatar
        studentsModel.field4 = Prefs.getString("userName", "")
        studentsModel.field5 = Prefs.getString("user_id", "")
        studentsModel.field6 = Prefs.getString("firebase_token", "")
        studentsModel.field7 = "chat"
        studentsModel.field8=Prefs.getString("my_organization","")
        studentsModel.field9= applicationContext.packageName

        val token = "Bearer " + Prefs.getString("token", " ")
        userService.sendPushNotifications(token, studentsModel).enqueue(
            object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                }
            }
        )
    }

}
