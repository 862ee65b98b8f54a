/*
 * Loads the institute's chat contacts and lists them. Picking a row hands the contact to openChat,
 * which stores the contact's push token in Prefs and starts the given conversation screen with the
 * contact's name, avatar, id and chat id as extras. The request is asynchronous. onResponse builds
 * the adapter only when a body exists and otherwise shows an error built from the HTTP response.
 * onFailure shows the throwable's message as a toast.
 */
package com.talnenia.connect.views.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.chat.RespChatUsers
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.VideoClickListner
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The student's chat list: the institute's teachers and admins; a tap opens the conversation. */
class ChatPeopleActivity : AppCompatActivity() {
    private val utils: Utils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_people)
        findViewById<android.view.View>(R.id.btChatPeopleBack).setOnClickListener { onBackPressed() }
        val list = findViewById<RecyclerView>(R.id.rvChatPeople)
        list.layoutManager = LinearLayoutManager(this)
        // The token and organisation id come from the injected Utils. The list stays without an
        // adapter until the answer arrives.
        ApiUtils.getUserService().fetchChatUsers(utils.token, utils.orgId).enqueue(object : Callback<List<RespChatUsers>> {
            override fun onResponse(call: Call<List<RespChatUsers>>, response: Response<List<RespChatUsers>>) {
                // Retrofit leaves body null for an unsuccessful status, so that case returns early
                // after showing the error.
                val people = response.body() ?: return utils.showError(Constants.getErrorMessage(retrofit2.HttpException(response)))
                list.adapter = ChatPeopleAdapter(this@ChatPeopleActivity, people, object : VideoClickListner {
                    override fun click(topicPos: Int, subtopicPos: Int) {
                        // Only subtopicPos 0 opens a chat, and every other value is ignored.
                        // topicPos indexes the same people list the adapter shows.
                        if (subtopicPos == 0) openChat(this@ChatPeopleActivity, utils, people[topicPos], ChatActivity::class.java)
                    }
                })
            }

            override fun onFailure(call: Call<List<RespChatUsers>>, t: Throwable) {
                Toast.makeText(this@ChatPeopleActivity, t.message, Toast.LENGTH_SHORT).show()
            }
        })
    }
}

/** Opens a conversation screen with a person; their device token is where its pushes go. */
fun openChat(from: Activity, utils: Utils, person: RespChatUsers, screen: Class<out Activity>) {
    // This is one global Prefs value, not an Intent extra, so opening another chat overwrites it.
    // A null token is stored as an empty string.
    Prefs.putString(Constants.SENDER_FIREBASE_ID, person.firebaseToken ?: "")
    // The chat id comes from Utils and is derived from the person's id, while toId carries the raw
    // id.
    from.startActivity(
        Intent(from, screen)
            .putExtra("toName", person.name ?: "")
            .putExtra("avatar", person.extras?.avatar ?: "")
            .putExtra("toId", person._id)
            .putExtra("chatid", utils.getChatId(person._id))
    )
}
