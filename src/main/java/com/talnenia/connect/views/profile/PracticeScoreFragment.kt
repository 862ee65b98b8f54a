/*
 * Shows the signed-in user's practice scores for their organization as a list. When the view is
 * ready, the spinner is shown and the list hidden. One async request then goes out with the saved
 * token and organization id. On success the callback swaps the spinner for the list, builds
 * PracticeScoreAdapter from the body, and switches to the empty-state layout when the list is
 * empty. A failure is only logged, so the spinner keeps showing.
 */
package com.talnenia.connect.views.profile

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.practice.ReqPracticeScore
import com.talnenia.connect.retrofit.ApiUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PracticeScoreFragment : Fragment() {

    val userService = ApiUtils.userService

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_practice_score, container, false)

    }


    /**
     * Visibility is reset before the request so that only the spinner shows until the callback
     * runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ProgressBar>(R.id.pb_PracticeScore).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rvPracticeScore).visibility = View.GONE

        callFetchPracticeScore()

    }

    fun callFetchPracticeScore() {
        // The token and organization id are read from preferences on every call, so a new login
        // takes effect at the next fetch.
        val header = "Bearer " + Prefs.getString("token", " ")
        val req = ReqPracticeScore()
        req.orgId = Prefs.getString("my_organization", "")

        userService.fetchPracticeScore(header, req).enqueue(object : Callback<Any> {
            @SuppressLint("UseRequireInsteadOfGet")

            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                // Any status other than 200 leaves the spinner up. The view check matters because
                // the reply can arrive after the fragment's view is gone, when requireView would
                // throw.
                if (response.code() == 200 && view != null) {
                    requireView().findViewById<ProgressBar>(R.id.pb_PracticeScore).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rvPracticeScore).visibility = View.VISIBLE
                    val respPracticeScore = response.body()
                    requireView().findViewById<RecyclerView>(R.id.rvPracticeScore).layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
                    // The adapter is set only while the fragment still has a context.
                    requireView().findViewById<RecyclerView>(R.id.rvPracticeScore).adapter = context?.let {
                        // The untyped body is a list of maps; Gson reads it again as score items.
                        PracticeScoreAdapter(it, com.google.gson.Gson().run { fromJson<List<com.talnenia.connect.model.practice.RespPrcaticeScore>>(toJsonTree(respPracticeScore), object : com.google.gson.reflect.TypeToken<List<com.talnenia.connect.model.practice.RespPrcaticeScore>>() {}.type) })
                    }

                    // An empty list replaces the list with the no-score layout, although the
                    // adapter was already attached.
                    if ((respPracticeScore!! as List<*>).isEmpty()) {
                        requireView().findViewById<RecyclerView>(R.id.rvPracticeScore).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.ll_noPrcaticeScore).visibility = View.VISIBLE
                    }
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                Log.i("failed", "failed")
            }

        })
    }


}
