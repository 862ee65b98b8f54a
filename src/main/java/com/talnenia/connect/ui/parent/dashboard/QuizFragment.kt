/*
 * Runs the parent dashboard's quiz screen. It sets up a tab pager, watches connectivity and loads
 * the user's batches so that the quizzes for one batch can be fetched. Batches come from two
 * places: the injected QuizViewModel's userBatchesResult LiveData, and callFetchBatchesApi's
 * direct Retrofit call. Both subscribe the user to notifications for each batch, pick a current
 * batch and ask the view model for that batch's quizzes. The chosen id is shared through the Prefs
 * keys "current_batch_id" and "batchID" and the batchId field, and BatchEvent messages, received
 * between onStart and onStop, switch it.
 */
package com.talnenia.connect.ui.parent.dashboard

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.CustomDialog
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.adapter.ViewPagerAdapter
import com.talnenia.connect.ui.parent.announcements.AnnouncementActivity
import com.talnenia.connect.utils.ConnectionLiveData
import com.talnenia.connect.utils.FirebaseHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.BatchEvent
import kotlinx.android.synthetic.main.fragment_quiz.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuizFragment : Fragment() {
    private var mAdapter: QuizzesAdapter? = null
    internal lateinit var viewPagerAdapter: ViewPagerAdapter
    private val toolbarHelper: ToolbarHelper by inject()
    private val utils: Utils by inject()
    /**
     * Starts empty, so the select_batch click shows an error instead of the dialog until one of
     * the two batch loads has filled it.
     */
    private var batchList: List<Batche> = ArrayList()
    /**
     * Captured in onViewCreated; onResume compares it with the stored "my_organization" value to
     * decide whether to reload batches.
     */
    private var orgId = ""

    private val connectionLiveData: ConnectionLiveData by inject()
    private val practiceViewModel : QuizViewModel by inject()

    val userService: UserService = ApiUtils.getUserService()

    /**
     * Mirrors the "batchID" pref. It is set by callFetchBatchesApi and onMessageEvent but not by
     * the view-model batch observer.
     */
    var batchId = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_quiz, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears "batchID" each time the view is created, so it stays empty until a batch load or
        // a BatchEvent writes it again.
        Prefs.putString("batchID","")
        viewPagerAdapter = ViewPagerAdapter(childFragmentManager)
        viewPager.adapter = viewPagerAdapter
        tabLayout.setupWithViewPager(viewPager)
        FirebaseHelper.subscribeUserToNotifications("All Users","EVERYONE")
        orgId = utils.getOrgId()
        practiceViewModel.storeStreakOnServer()
        // Every connected emission triggers a fresh batch request, so regaining connectivity
        // reloads batches and hides the offline layout.
        connectionLiveData.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                if (it.isConnected) {
                    callFetchBatchesApi()
                    no_internet_layout.visibility = View.GONE
                } else if (!(it.isConnected)) {
                    no_internet_layout.visibility = View.VISIBLE
                }
            }
        })

        select_batch.setOnClickListener {
            if (!batchList.isEmpty()){
                val dialog = CustomDialog()
                dialog.showDialog(context!!, batchList)
            }
            else utils.showError("No other batches available")
        }

        // An empty list returns early and leaves batchList unchanged. Otherwise a stored
        // "current_batch_id" wins, and the first batch is used only when none is stored. For
        // example, with [A, B] and nothing stored, A is saved and A's quizzes load; with B stored,
        // B's quizzes load.
        practiceViewModel.userBatchesResult().observe(viewLifecycleOwner, Observer {
            if (it != null) {
                Log.i("batchlist1", it.toString())
                if (it.isEmpty()) {
                    return@Observer
                } else {
                    for (i in it){
                        FirebaseHelper.subscribeUserToNotifications("Batch",i.id)
                    }
                    val batchId = Prefs.getString("current_batch_id", "")
                    if (batchId.isEmpty()) {
                        Prefs.putString("current_batch_id", it[0].id)
                        batchList=it
                        //use batch id at getAllQuizForBatch to get quizes list for that batch
                        practiceViewModel.getAllQuizzesForBatch(it[0].id)
                    } else{
                        batchList=it
                        practiceViewModel.getAllQuizzesForBatch(Prefs.getString("current_batch_id", ""))
                    }
                }
            }
        })

        // Any non-null error value shows the same connectivity message, whatever the error was.
        practiceViewModel.batchError().observe(viewLifecycleOwner, Observer {
            if (it != null) {
                utils.showError("Your internet connection seems lost or weak.Please check.")
            }
        })

        // Every loader emission hides the progress view, whatever value it carries.
        practiceViewModel.loader().observe(viewLifecycleOwner, Observer {
            utils.hideProgress(progress)
        })

        imgAnnouncement.setOnClickListener {
            utils.startNewActivity(context!!, null, AnnouncementActivity::class.java)
        }
    }


    /**
     * Delivered on the main thread, and only while the fragment is registered between onStart and
     * onStop. This sets both the field and the pref, then loads the chosen batch's quizzes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(batchEvent: BatchEvent) {
        batchId = batchEvent.id
        Prefs.putString("batchID",batchEvent.id)
        practiceViewModel.getAllQuizzesForBatch(batchEvent.id)
    }


    override fun onResume() {
        super.onResume()

        // When the stored organization differs from the one captured at view creation, the
        // progress view is hidden and batches are refetched. callFetchBatchesApi reads the org id
        // again through utils.getOrgId().
        if (Prefs.getString("my_organization","").compareTo(orgId)!=0){
            progress.visibility = View.GONE
            callFetchBatchesApi()
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        practiceViewModel.disposeElements()
    }

    fun callFetchBatchesApi(){
        val reqUserBatches = ReqUserBatches()
        reqUserBatches.orgId = utils.getOrgId()
        reqUserBatches.userId = Prefs.getString("user_id", "")
        // The token is read from Prefs with a single-space default and prefixed with "Bearer ".
        val token = "Bearer " + Prefs.getString("token", " ")
        // The request runs asynchronously. Retrofit on Android delivers onResponse and onFailure
        // on the main thread, so the view and Prefs can be updated there directly.
        userService.fetchBatchByOrgId(token, reqUserBatches).enqueue(object: Callback<List<RespUserBatches>> {
            override fun onResponse(
                call: Call<List<RespUserBatches>>,
                response: Response<List<RespUserBatches>>,
            ) {
                // Only HTTP 200 is processed. Any other code leaves batchList, the field and the
                // prefs unchanged.
                if (response.code() == 200) {
                    val items = ArrayList<Batche>()
                    val responseList = response.body()!!
                    if (responseList.size > 0) {
                        for (i in 0 until responseList.size) {
                            val item = Batche()
                            // Each entry's nested batches object supplies the id and name. The !!
                            // operators mean a null body, batches, _id or name throws instead of
                            // being skipped.
                            item.id = responseList[i].batches!!._id!!
                            item.name = responseList[i].batches!!.name!!
                            items.add(item)
                        }
                    }
                    if (!items.isEmpty()) {
                        for (i in items){
                            FirebaseHelper.subscribeUserToNotifications("Batch",i.id)
                        }
                        // Follows the same selection rule as the view-model observer, but also
                        // updates the batchId field and the "batchID" pref so both match the batch
                        // whose quizzes are loaded.
                        val batchId = Prefs.getString("current_batch_id", "")
                        if (batchId.isEmpty()) {
                            Prefs.putString("current_batch_id", items[0].id)
                            batchList=items
                            this@QuizFragment.batchId = items[0].id
                            Prefs.putString("batchID",items[0].id)
                            //use batch id at getAllQuizForBatch to get quizes list for that batch
                            practiceViewModel.getAllQuizzesForBatch(items[0].id)
                        } else{
                            batchList=items
                            this@QuizFragment.batchId = Prefs.getString("current_batch_id", "")
                            Prefs.putString("batchID",this@QuizFragment.batchId)
                            practiceViewModel.getAllQuizzesForBatch(Prefs.getString("current_batch_id", ""))
                        }
                    }
                }
            }
            // Network failures are ignored, so nothing is shown and the previous batch state stays
            // as it was.
            override fun onFailure(call: Call<List<RespUserBatches>>, t: Throwable) {}
        })
    }

}
