/*
 * Shows the organization's quizzes as a tappable list. ButterKnife binds the list, spinner and
 * empty-state layout when the view is inflated. onViewCreated then shows the spinner and starts
 * one async request with the saved token and organization id. A 200 reply is read again as
 * RespQuizList items for QuizListAdapter, and an empty reply shows the empty-state layout.
 * Failures are only logged and leave the spinner visible.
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
import butterknife.BindView
import butterknife.ButterKnife
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.score.ReqQuizList
import com.talnenia.connect.model.score.RespQuizList
import com.talnenia.connect.retrofit.ApiUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuizListFragment : Fragment() {

    val userService = ApiUtils.userService

    /**
     * These lateinit fields are filled only by ButterKnife.bind in onCreateView; touching them
     * earlier throws.
     */
    @BindView(R.id.rvQuizList)
    lateinit var rvQuizList: RecyclerView

    @BindView(R.id.pbquizList)
    lateinit var pbquizList: ProgressBar

    @BindView(R.id.ll_noQuizList)
    lateinit var ll_noQuizList:LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_quiz_list, container, false)

        // Binding must happen here, before onViewCreated, which uses the bound views at once.
        ButterKnife.bind(this, v)
        return v
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pbquizList.visibility = View.VISIBLE
        rvQuizList.visibility = View.GONE

        callQuizListApi()

    }

    fun callQuizListApi() {
        val header = "Bearer " + Prefs.getString("token", " ")
        val req = ReqQuizList()

        req.orgId = Prefs.getString("my_organization", "")



        userService.getQuizList(header,req).enqueue(object : Callback<Any> {
            @SuppressLint("UseRequireInsteadOfGet")
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                // Any other status leaves the spinner showing and the list hidden.
                if (response.code() == 200) {
                    val respMyScore = response.body()
                    rvQuizList.layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);

                    // The adapter is created only when a context is still attached and the
                    // conversion yields a list.
                    rvQuizList.adapter = context?.let { ctx -> com.google.gson.Gson().run { fromJson<List<RespQuizList>>(toJsonTree(respMyScore), object : com.google.gson.reflect.TypeToken<List<RespQuizList>>() {}.type) }?.let { QuizListAdapter(ctx, it) } }

                    pbquizList.visibility = View.GONE
                    rvQuizList.visibility = View.VISIBLE

                    // The emptiness check uses the raw body, not the converted list.
                    if((respMyScore!! as List<*>).isEmpty()){
                        ll_noQuizList.visibility = View.VISIBLE
                        rvQuizList.visibility = View.GONE
                    }
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                Log.i("failed", "failed")
            }

        })
    }



}
