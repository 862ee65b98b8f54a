/*
 * Loads the batches the user belongs to in their organisation and, once they arrive, sets up the
 * quiz tab pager for one chosen batch. onCreateView binds the views, starts the request, clears
 * the stored current batch and shows a loading animation. The asynchronous callback then hides the
 * animation and shows one of three things: a no-connection panel with a retry button, a no-batch
 * panel, or the tabs. The fetched list feeds the batch picker dialog, and the chosen id is written
 * to preferences under both "current_batch_id" and "batchID".
 */
package com.talnenia.connect.views.quiz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.ButterKnife

import com.airbnb.lottie.LottieAnimationView
import com.connect.talnenia.R
import com.google.android.material.tabs.TabLayout
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.CircularTextView
import com.talnenia.connect.customviews.CustomDialog
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.adapter.ViewPagerAdapter
import com.talnenia.connect.utils.FirebaseHelper
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuizNewFragment : Fragment() {

    @BindView(R.id.ll_NoInternet)
    lateinit var ll_NoInternet: LinearLayout

    @BindView(R.id.llBatchProgress)
    lateinit var llBatchProgress: LottieAnimationView

    @BindView(R.id.ll_noBatchQuiz)
    lateinit var ll_noBatchQuiz: LinearLayout

    @BindView(R.id.tvRetry)
    lateinit var tvRetry: TextView


    internal lateinit var viewPagerAdapter: ViewPagerAdapter

    private val utils: Utils by inject()

    /**
     * Stays empty until a successful response with at least one batch, so until then the picker
     * shows an error instead of a dialog.
     */
    private var batchList: List<Batche> = arrayListOf()

    @BindView(R.id.select_batch)
    lateinit var select_batch: CircularTextView

    @BindView(R.id.quizTabLayout)
    lateinit var quizTabLayout: TabLayout

    @BindView(R.id.quizViewPager)
    lateinit var quizViewPager: ViewPager

    /**
     * Id of the batch the quiz tabs are for; it is set only in the success path of the fetch.
     */
    var batchId = ""


    val userService: UserService = ApiUtils.userService

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_quiz_new, container, false)
        ButterKnife.bind(this, view)


        // The request is enqueued before the adapter and the preference reset below. This works
        // because Retrofit delivers the callback on the main thread, which runs only after
        // onCreateView has returned.
        callFetchBatchesApi()



        viewPagerAdapter = ViewPagerAdapter(childFragmentManager)

        // Clearing the stored batch makes the response pick the first fetched batch, unless the
        // key is set again before the response arrives.
        Prefs.putString("current_batch_id", "")
        llBatchProgress.visibility = View.VISIBLE
        llBatchProgress.playAnimation()
        select_batch.setOnClickListener {
            if (batchList.isNotEmpty()) {
                val customDialog = CustomDialog()
                customDialog.showDialog(this.context!!, batchList)
            } else {
                utils.showError("No other batches available")
            }
        }


        // Retry hides the error panel and restarts the animation before sending the same request
        // again.
        tvRetry.setOnClickListener {
            llBatchProgress.visibility = View.VISIBLE
            ll_NoInternet.visibility = View.GONE
            llBatchProgress.playAnimation()
            callFetchBatchesApi()
        }






        return view
    }

    fun callFetchBatchesApi() {
        val reqBody1 = ReqUserBatches()
        reqBody1.orgId = utils.getOrgId()
        reqBody1.userId = Prefs.getString("user_id", "")
        // The stored token is sent as a Bearer authorization header, together with the
        // organisation and user ids.
        userService.fetchBatchByOrgId("Bearer " + Prefs.getString("token", " "), reqBody1)
            .enqueue(object : Callback<List<RespUserBatches>> {
                override fun onFailure(
                    call: Call<List<RespUserBatches>>,
                    t: Throwable
                ) {
                    // On any transport failure the no-connection panel is shown, so tvRetry can
                    // restart the fetch.
                    ll_NoInternet.visibility = View.VISIBLE
                    llBatchProgress.visibility = View.GONE
                    llBatchProgress.pauseAnimation()
                }

                override fun onResponse(
                    call: Call<List<RespUserBatches>>,
                    response: Response<List<RespUserBatches>>
                ) {
                    ll_NoInternet.visibility = View.GONE
                    llBatchProgress.visibility = View.GONE
                    llBatchProgress.pauseAnimation()


                    // Only status 200 counts as success; every other code, including other 2xx
                    // codes, shows the no-batch panel.
                    if (response.code() == 200) {
                        val batchesList = mutableListOf<Batche>()
                        val repo = response.body()!!
                        // Each response item is flattened into a Batche that keeps only the nested
                        // batch's id and name, so every item must carry a batches object with both
                        // set.
                        for (i in 0 until repo.size) {
                            val batche = Batche()
                            batche.id = repo[i].batches!!._id!!
                            batche.name = repo[i].batches!!.name!!
                            batchesList.add(batche)
                        }
                        if (batchesList.isEmpty()) {
                            ll_noBatchQuiz.visibility = View.VISIBLE
                        } else {

                            // The user is subscribed to "Batch" notifications for every fetched
                            // batch, not only the selected one.
                            batchesList.forEach {
                                FirebaseHelper.subscribeUserToNotifications("Batch", it.id)
                            }
                            // With no stored choice, the first batch in response order becomes
                            // current; otherwise the stored id is kept and copied into "batchID".
                            if (Prefs.getString("current_batch_id", "").isBlank()) {
                                Prefs.putString("current_batch_id", batchesList[0].id)
                                batchList = batchesList
                                batchId = batchesList[0].id
                                Prefs.putString("batchID", batchesList[0].id)
                            } else {
                                batchList = batchesList
                                batchId = Prefs.getString("current_batch_id", "")
                                Prefs.putString("batchID", batchId)
                            }

                            ll_noBatchQuiz.visibility = View.GONE
                        }

                        // The adapter is attached and linked to the tabs even when no batches came
                        // back.
                        quizViewPager.adapter = viewPagerAdapter

                        quizTabLayout.setupWithViewPager(quizViewPager)

                    } else {
                        ll_noBatchQuiz.visibility = View.VISIBLE


                    }

                }
            })
    }

}
