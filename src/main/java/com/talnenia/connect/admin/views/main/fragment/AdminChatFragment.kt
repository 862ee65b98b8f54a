/*
 * Loads the organisation's chat users with one Retrofit call, started when the view is created,
 * and fills the list with them. Tapping a row's button opens the conversation with that person
 * through openChat and AdminChatActivity. Failures show as an error or a toast.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.views.chat.AdminChatActivity
import com.talnenia.connect.admin.views.chat.AdminChatPeopleAdapter
import com.talnenia.connect.model.chat.RespChatUsers
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.VideoClickListner
import com.talnenia.connect.views.chat.openChat
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The admin home's Chat tab: the institute's students; a row's button opens the conversation. */
class AdminChatFragment : Fragment() {
    private val utils: Utils by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_admin_chat, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.rvAdminChat)
        list.layoutManager = LinearLayoutManager(requireContext())
        // The token and organisation id both come from Utils.
        ApiUtils.getUserService().fetchChatUsers(utils.token, utils.orgId).enqueue(object : Callback<List<RespChatUsers>> {
            override fun onResponse(call: Call<List<RespChatUsers>>, response: Response<List<RespChatUsers>>) {
                // The answer can arrive after the fragment is detached, and without this check
                // requireContext would throw.
                if (!isAdded) return
                // A missing body, as on an error status, is wrapped in an HttpException to build
                // the error message, and the callback ends there.
                val people = response.body() ?: return utils.showError(Constants.getErrorMessage(retrofit2.HttpException(response)))
                list.adapter = AdminChatPeopleAdapter(requireContext(), people, object : VideoClickListner {
                    // Only topicPos is used, as the index into people; subtopicPos is ignored.
                    override fun click(topicPos: Int, subtopicPos: Int) {
                        openChat(requireActivity(), utils, people[topicPos], AdminChatActivity::class.java)
                    }
                })
            }

            override fun onFailure(call: Call<List<RespChatUsers>>, t: Throwable) {
                // Network failures show the throwable's message briefly, and only while the
                // fragment is attached.
                if (isAdded) Toast.makeText(requireContext(), t.message, Toast.LENGTH_SHORT).show()
            }
        })
    }
}
