/*
 * Lists the current user's challenges for one tab, chosen by the "type" argument: pending
 * ("challenges") or accepted ("completed"). It fetches every challenge for the stored organization
 * and keeps only the entries that carry the stored user id. Those entries become adapter rows, and
 * a tap on a row either starts an attempt or opens ChallengeAnalysisActivity. Starting an attempt
 * is a chain of calls: callInitializeAttempt saves the attempt id and then calls
 * callPracticeQuestionsAPi, which saves the questions and opens ChallengeActivity. The challenge
 * id moves along this chain only through the "CHALLENGEID" preference, so that value must be
 * written before the chain starts.
 */
package com.talnenia.connect.ui.parent.practice.challenege

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.follow.ReqInitializeChallenge
import com.talnenia.connect.model.follow.RespInitializeChallenge
import com.talnenia.connect.model.practice.PostChallengeModel
import com.talnenia.connect.model.practice.ReqChallengeDetails
import com.talnenia.connect.model.practice.ReqFetchChallenges
import com.talnenia.connect.model.practice.RespChallengeDetails
import com.talnenia.connect.model.practice.RespFetchChallenges
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.StoreList
import com.talnenia.connect.utils.VideoClickListner

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyChallengeFragment : Fragment() {
    /**
     * This is the tab selector, and it stays "" when no arguments are set. A missing "type" key
     * becomes the text "null" through toString(), which matches neither tab, so no adapter is
     * attached.
     */
    var type=""
    val userService: UserService = ApiUtils.userService
    /**
     * Holds the challenge id that callPracticeQuestionsAPi last read from preferences.
     */
    var clId=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getString("type").toString()

        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_my_challenge, container, false)
        ButterKnife.bind(this,v)

        // On first display this fetch runs here and again in onResume. Each response rebuilds both
        // lists and replaces the adapter, so the response that arrives last is the one shown.
        callFetchMyChallengeApi()
        return  v

    }

    fun callFetchMyChallengeApi() {
        val req = ReqFetchChallenges()
        req.orgId = Prefs.getString("my_organization","")
        val authorization =
            "Bearer " + Prefs.getString("token", " ")

        userService.fetchMyChallenges(authorization,req).enqueue(object : Callback<List<RespFetchChallenges>> {
            override fun onResponse(
                call: Call<List<RespFetchChallenges>>,
                response: Response<List<RespFetchChallenges>>
            ) {

                // The response can arrive after the view is destroyed, and requireView() would
                // throw in that case. The UI is therefore updated only for a 200 response while a
                // view exists.
                if (response.code() == 200 && view != null) {
                    requireView().findViewById<LinearLayout>(R.id.ll_myChallenge).visibility = View.VISIBLE
                    requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE

                        val ob =response.body()
                        // A null or empty body shows the empty state at once. A non-empty body can
                        // still show it below, when the list for this tab ends up empty.
                        if (ob==null || ob.isEmpty()) {
                            requireView().findViewById<LinearLayout>(R.id.ll_noMyChallenge).visibility = View.VISIBLE
                        }

                        if (ob!=null) {
                            // Challenges of the current user: not yet accepted go to list1, accepted ones to list2
                            val list1 = ArrayList<PostChallengeModel>()
                            val list2= ArrayList<PostChallengeModel>()
                            requireView().findViewById<RecyclerView>(R.id.rvMychallenge).layoutManager = LinearLayoutManager(activity)
                            // For each challenge, every user entry whose userId._id equals the
                            // stored "user_id" makes one row. The users list, the entry and its
                            // userId must all be non-null, or the !! throws. For example, with 3
                            // challenges where the user is pending in challenge 0 and accepted in
                            // challenge 2, list1 gets one row and list2 gets one row.
                            for (i in ob.indices) {
                                for (j in ob[i].users!!.indices) {
                                    if (ob[i].users!![j]!!.userId!!._id==Prefs.getString("user_id","")){
                                        val model1=PostChallengeModel()
                                        val model2=PostChallengeModel()
                                        if (ob[i].users!![j]!!.acceptedAt==null){
                                            model1._id = ob[i]._id
                                            // The name and avatar come from the matched entry
                                            // itself, so extras must be non-null as well.
                                            model1.avatar = ob[i].users!![j]!!.userId!!.extras!!.avatar
                                            model1.name = ob[i].users!![j]!!.userId!!.name
                                            // Each row gets the fragment's tab type, and the
                                            // adapter turns that into the label. Rows on the
                                            // "challenges" tab therefore show YOUR TURN and send
                                            // code 1, while rows on the "completed" tab show
                                            // ANALYSIS and send code 2.
                                            model1.type=type
                                            model1.pType=ob[i].practicableType
                                            model1.pId=ob[i].practicableId

                                            list1.add(model1)
                                        }

                                        else if(ob[i].users!![j]!!.acceptedAt!=null){


                                            model2._id = ob[i]._id
                                            model2.avatar = ob[i].users!![j]!!.userId!!.extras!!.avatar
                                            model2.name = ob[i].users!![j]!!.userId!!.name
                                            model2.type=type
                                            model2.pType=ob[i].practicableType
                                            model2.pId=ob[i].practicableId

                                            list2.add(model2)

                                                }


                                    }

                                }

                            }

                            // The tab decides which list reaches the adapter; the other list is
                            // built and then dropped.
                            if (type=="challenges") {
                                if (list1.isEmpty()){
                                    requireView().findViewById<LinearLayout>(R.id.ll_noMyChallenge).visibility = View.VISIBLE
                                }
                                requireView().findViewById<RecyclerView>(R.id.rvMychallenge).adapter =
                                    MyChallengeAdapter(
                                        activity,
                                        list1,
                                        object : VideoClickListner {
                                            // The list is hidden and the progress bar shown before
                                            // the asynchronous work starts. subtopicPos indexes
                                            // list1, the same list that was given to this adapter.
                                            override fun click(topicPos: Int, subtopicPos: Int) {
                                                requireView().findViewById<LinearLayout>(R.id.ll_myChallenge).visibility = View.GONE
                                                requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                                                when (topicPos) {
                                                    1 -> {
                                                        // CHALLENGEID must be stored first, because
                                                        // callInitializeAttempt reads the challenge id from
                                                        // preferences rather than taking it as a parameter.
                                                        Prefs.putString(
                                                            "CHALLENGEID",
                                                            list1[subtopicPos]._id
                                                        )
                                                        callInitializeAttempt(
                                                            list1[subtopicPos].pType!!,
                                                            list1[subtopicPos].pId!!
                                                        )

                                                    }
                                                    2 -> {
                                                        Prefs.putString(
                                                            "CHALLENGEID",
                                                            list1[subtopicPos]._id
                                                        )
                                                        // ChallengeAnalysisActivity gets the challenge id
                                                        // only through the "CHALLENGEID" preference, since
                                                        // the Intent carries no extras.
                                                        startActivity(
                                                            Intent(
                                                                activity,
                                                                ChallengeAnalysisActivity::class.java
                                                            )
                                                        )

                                                    }
                                                }
                                            }


                                        })
                            } else if (type == "completed") {
                                if (list2.isEmpty()){
                                    requireView().findViewById<LinearLayout>(R.id.ll_noMyChallenge).visibility = View.VISIBLE
                                }
                                requireView().findViewById<RecyclerView>(R.id.rvMychallenge).adapter =
                                    MyChallengeAdapter(
                                        activity,
                                        list2,
                                        object : VideoClickListner {
                                            // This works like the pending tab's listener, but it
                                            // indexes list2, which is the list this adapter shows.
                                            override fun click(topicPos: Int, subtopicPos: Int) {
                                                requireView().findViewById<LinearLayout>(R.id.ll_myChallenge).visibility = View.GONE
                                                requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                                                when (topicPos) {
                                                    1 -> {
                                                        Prefs.putString(
                                                            "CHALLENGEID",
                                                            list2[subtopicPos]._id
                                                        )
                                                        // The practicable id here is read from list2 at the
                                                        // same index.
                                                        callInitializeAttempt(
                                                            list2[subtopicPos].pType!!,
                                                            list2[subtopicPos].pId!!
                                                        )

                                                    }
                                                    2 -> {
                                                        Prefs.putString(
                                                            "CHALLENGEID",
                                                            list2[subtopicPos]._id
                                                        )
                                                        // As on the pending tab, the analysis screen depends
                                                        // on the "CHALLENGEID" value saved just above.
                                                        startActivity(
                                                            Intent(
                                                                activity,
                                                                ChallengeAnalysisActivity::class.java
                                                            )
                                                        )

                                                    }
                                                }
                                            }


                                        })
                            }


                        }
                }
            }

            override fun onFailure(call: Call<List<RespFetchChallenges>>, t: Throwable) {

            }
        })


    }

    /**
     * Builds the request from the stored challenge id, the practicable type and id passed in, and
     * the stored organization. On a 200 response it saves the attempt id under "practiceattemptid"
     * and goes on to fetch the questions. A null body throws at the !!.
     */
    fun callInitializeAttempt(pType: String, pId: String) {
        val req = ReqInitializeChallenge()
        req.challengeId = Prefs.getString("CHALLENGEID","")
        req.practicableType = pType
        req.practicableId = pId
        req.orgId = Prefs.getString("my_organization","")
        val authorization =
            "Bearer " + Prefs.getString("token", " ")
        userService.initChallenge(authorization,req).enqueue(object : Callback<RespInitializeChallenge> {
            override fun onResponse(
                call: Call<RespInitializeChallenge>,
                response: Response<RespInitializeChallenge>
            ) {
                if (response.code()==200){
                    val ob = response.body()
                    Prefs.putString("practiceattemptid", ob!!.practiceAttemptId)
                    // This runs only after the attempt id is saved, so the id is stored before
                    // ChallengeActivity is started further down the chain.
                    callPracticeQuestionsAPi()


                }

            }

            override fun onFailure(call: Call<RespInitializeChallenge>, t: Throwable) {
            }
        })

    }

    /**
     * Reads the challenge id that the row tap stored, keeps it in clId, and sends it as the
     * question request's challengeId.
     */
    fun callPracticeQuestionsAPi() {

        val req = ReqChallengeDetails()
        clId = Prefs.getString("CHALLENGEID", "")
        req.challengeId = clId
        Prefs.putString("CHALLENGEID", clId)

        val authorization = "Bearer " + Prefs.getString("token"," ")
        userService.getPracticeQuestions(authorization, req).enqueue(object:Callback<RespChallengeDetails>{

            override fun onResponse(call: Call<RespChallengeDetails>, response: Response<RespChallengeDetails>) {
                // A context is required because it is cast to Activity for StoreList.
                if (response.code() == 200 && context != null) {

                    val ob = response.body()
                    // Saves the questions under "ChallengeQuestions" before ChallengeActivity
                    // starts. A null body or null questions throws. Nothing is saved or started
                    // if the fragment is detached when the response arrives.
                    StoreList.saveArrayList(ob!!.questions!!, "ChallengeQuestions", context as Activity)
                    StoreList.getArrayList("ChallengeQuestions", context as Activity)

                    // ChallengeActivity starts only after the questions have been saved under
                    // "ChallengeQuestions".
                    startActivity(Intent(activity, ChallengeActivity::class.java))


                }
            }

            override fun onFailure(call: Call<RespChallengeDetails>, t: Throwable) {
            }

        })

    }
    /**
     * Fetching again here rebuilds the list when the user returns from ChallengeActivity or the
     * analysis screen. A 200 response also shows the list again and hides the progress bar that
     * the row tap had turned on.
     */
    override fun onResume() {
        super.onResume()
        callFetchMyChallengeApi()
    }


}
