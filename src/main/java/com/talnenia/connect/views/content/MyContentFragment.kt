/*
 * Lists the content folders of a batch and opens a folder's files screen on a tap. Folders are
 * fetched when the view is created, for the batch id saved in Prefs. They are fetched again
 * whenever a ContentBatchEvent carrying another batch id arrives on the EventBus, and that
 * subscription is live only between onStart and onStop. Each fetch sends a bearer token read from
 * Prefs. When the answer comes back, it replaces the adapter and toggles the empty-state view.
 */
package com.talnenia.connect.views.content

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.content.ReqBatchWiseContent
import com.talnenia.connect.model.content.RespBatchWiseContent
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.events.ContentBatchEvent
import com.talnenia.connect.views.MyContentAdapter
import com.talnenia.connect.views.content.mycontentfiles.activity.MyContentFilesActivityNew
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The content folders shown to the chosen batch; a folder opens its files. */
class MyContentFragment : Fragment() {
    /**
     * The service is taken once, when the fragment is constructed.
     */
    private val userService: UserService = ApiUtils.getUserService()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_my_content, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first load uses the batch saved in Prefs, and later switches arrive through
        // onMessageEvent.
        fetchFolders(Prefs.getString("current_batch_id", ""))
    }

    private fun fetchFolders(batchId: String) {
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.fetchContentFolders(token, ReqBatchWiseContent(batchId)).enqueue(object : Callback<List<RespBatchWiseContent>> {
            override fun onResponse(call: Call<List<RespBatchWiseContent>>, response: Response<List<RespBatchWiseContent>>) {
                // The answer may arrive after the view has been destroyed. view is then null, and
                // the answer is dropped before any findViewById.
                val root = view ?: return
                // A null body leaves the list that was shown before untouched.
                val list = response.body() ?: return
                val rv = root.findViewById<RecyclerView>(R.id.rvMyContent)
                // Exactly one of the empty message and the list is visible at a time.
                root.findViewById<View>(R.id.llNoContent).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                rv.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
                rv.layoutManager = LinearLayoutManager(context)
                rv.adapter = MyContentAdapter(requireContext(), list, object : ChapterSelectListner {
                    override fun click(pos: Int) {
                        val intent = Intent(context, MyContentFilesActivityNew::class.java)
                        // pos indexes the same list the adapter was built from, so the folder id
                        // and name belong to the tapped row.
                        intent.putExtra("folderid", list[pos].folderId)
                        intent.putExtra("folderName", list[pos].name)
                        startActivity(intent)
                    }
                })
            }

            // A failed request leaves the screen as it was.
            override fun onFailure(call: Call<List<RespBatchWiseContent>>, t: Throwable) {
            }
        })
    }

    /**
     * MAIN delivers the event on the main thread whatever thread posted it, so fetchFolders starts
     * from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ContentBatchEvent) {
        fetchFolders(event.id)
    }

    override fun onStart() {
        super.onStart()
        // Registration in onStart pairs with unregistration in onStop. Events posted while the
        // fragment is stopped are not received, and EventBus rejects registering the same
        // subscriber twice.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
