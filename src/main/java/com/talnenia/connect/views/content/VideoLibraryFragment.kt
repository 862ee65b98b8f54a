/*
 * Shows the video library for a batch. On view creation it loads the batch id saved in Prefs, and
 * a ContentBatchEvent later reloads for the event's id. `fetchVideos` calls the API with a bearer
 * token. On a 200 response it switches between the empty-state layout and the list, then installs
 * a fresh adapter whose row taps open VideoDetailsActivity with the video's `_id` as "cid". Events
 * reach the fragment only between `onStart` and `onStop`, while it is registered on the default
 * EventBus.
 */
package com.talnenia.connect.views.content

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.content.ReqFetchVideos
import com.talnenia.connect.model.content.RespFetchVideos
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.events.ContentBatchEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideoLibraryFragment : Fragment() {
    /**
     * The service is obtained once, when the fragment object is built.
     */
    val userService: UserService = ApiUtils.getUserService()
    lateinit var llVideoLib: LinearLayout
    lateinit var rvVideoLib: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_library, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both views are looked up in the host activity, not in this fragment's own view, so the
        // activity's layout must contain these ids.
        llVideoLib = activity!!.findViewById(R.id.llVideoLib)
        rvVideoLib = activity!!.findViewById(R.id.rvVideoLib)
        // When no batch has been saved, the empty default is still passed on to the request.
        val batchId = Prefs.getString("current_batch_id", "")
        fetchVideos(batchId)
    }

    fun fetchVideos(bId: String) {
        val token = "Bearer " + Prefs.getString("token", " ")
        val request = ReqFetchVideos()
        request.batchId = bId
        val call = userService.fetchVideos(
            token,
            request
        )

        // `enqueue` runs the call asynchronously, and Retrofit delivers these callbacks on
        // Android's main thread, so the views can be touched directly.
        call.enqueue(object : Callback<List<RespFetchVideos>> {
            override fun onResponse(
                call: Call<List<RespFetchVideos>>,
                response: Response<List<RespFetchVideos>>
            ) {
                // Any other status code leaves both views as they were.
                if (response.code() == 200) {
                    val list = response.body()
                    if (list!!.isEmpty()) {
                        llVideoLib.visibility = View.VISIBLE
                        rvVideoLib.visibility = View.GONE
                    } else {
                        llVideoLib.visibility = View.GONE
                        rvVideoLib.visibility = View.VISIBLE
                    }
                    // Each successful load replaces the layout manager and adapter outright, so a
                    // reload from an event rebuilds the list rather than updating it.
                    rvVideoLib.layoutManager = LinearLayoutManager(context)
                    // If the fragment has no context when the response arrives, the adapter is set
                    // to null.
                    rvVideoLib.adapter = context?.let {
                        VideoLibraryAdapter(it, list, object : ChapterSelectListner
                        {
                            override fun click(pos: Int) {
                                val intent =
                                    Intent(context, VideoDetailsActivity::class.java)
                                // `pos` comes from the adapter built on this same `list`, so it
                                // indexes the item that was tapped.
                                intent.putExtra("cid", list[pos]._id)
                                context!!.startActivity(intent)
                            }
                        })
                    }
                }
            }

            override fun onFailure(call: Call<List<RespFetchVideos>>, t: Throwable) {
            }
        })
    }

    // Reloads the videos when a batch is selected elsewhere
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ContentBatchEvent) {
        // The MAIN thread mode makes this call run on the UI thread.
        fetchVideos(event.id)
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
