/*
 * Shows the user's batches in a spinner and the live lectures of one batch in a list, and opens a
 * meeting screen when a lecture is tapped. On every resume, callFetchBatchesApi loads the batches
 * and picks the one stored under "current_lecture_batch_id", or the first one if none is stored.
 * It then calls fetchBatchWiseZoomLectures, whose response prepareLiveClassList turns into
 * LiveClasses for ScheduledClassAdapter. A tap stores meetingNo, password and zoomMeetingId in
 * fields, and fetchZoomKey reads them later when its own response arrives, so they must be set
 * before it is called.
 */
package com.talnenia.connect.views.liveclass.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.model.dashboard.LiveClasses
import com.talnenia.connect.model.marketplace.LiveData
import com.talnenia.connect.model.zoom.ReqZoomKey
import com.talnenia.connect.model.zoom.ReqZoomLeacture
import com.talnenia.connect.model.zoom.RespZoomKey
import com.talnenia.connect.model.zoom.RespZoomLecture
import com.talnenia.connect.model.zoom.ResponseItem
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.DateComparator
import com.talnenia.connect.utils.SentryHelper
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.liveclass.adapter.ScheduledClassAdapter
import com.talnenia.connect.zoom.CryptLib
import com.talnenia.connect.zoom.ZoomCallActivity
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fragment whose views are bound by ButterKnife in onCreateView; the lateinit views below must not
 * be touched before that, and the network callbacks use them directly.
 */
class CoachingLiveFragment : Fragment() {

    /**
     * Set in onAttach and read with !! in onResume and setBatchSpinner, so both need the fragment
     * to be attached.
     */
    var mContext: Context? = null

    @BindView(R.id.rvLiveLectureList)
    lateinit var rvLiveLectureList: RecyclerView

    @BindView(com.deracinate.connect.R.id.ll_empty_live_list)
    lateinit var ll_empty_live_list: LinearLayout

    @BindView(R.id.spinnerBatches)
    lateinit var spinnerBatches: Spinner
    private val utils: Utils by inject()
    /**
     * Replaced on every non-empty batch response; setBatchSpinner works from its own parameter,
     * not from this field.
     */
    private var batchList: List<Batche> = ArrayList()
    val userService: UserService = ApiUtils.userService
    /**
     * Id of the batch whose lectures were last requested by callFetchBatchesApi; spinner
     * selections do not update it.
     */
    var batchId = ""
    /**
     * meetingNo, password and zoomMeetingId are written by the click listener and read later
     * inside fetchZoomKey's callback, which copies them into the intent extras.
     */
    var meetingNo = ""
    var password = ""
    var zoomMeetingId = ""

    companion object {
        fun newInstance(): CoachingLiveFragment {
            return CoachingLiveFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.coaching_live_fragment, container, false)
        ButterKnife.bind(this, v)
        return v
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Emptying both keys makes the first batch response after the activity is created fall
        // into the branch that picks batches[0].
        Prefs.putString("current_lecture_batch_id", "")
        Prefs.putString("current_lecture_batch", "")
    }

    override fun onResume() {
        super.onResume()
        // Batches and lectures are reloaded on every resume, including when returning from
        // ZoomCallActivity.
        callFetchBatchesApi() //batches api
       // When TimeUtility.checkDateIsAuto returns false, utils.showTimeDialog is shown on each
       // resume until it returns true.
       if (!TimeUtility.checkDateIsAuto(mContext!!))
            utils.showTimeDialog(mContext!!)
    }

  // zoom by batchids organization ids
   fun fetchBatchWiseZoomLectures(id:String){
       // The token defaults to a single space, so with no stored token the header becomes "Bearer"
       // followed by two spaces.
       val authorization = "Bearer " + Prefs.getString("token", " ")
       val reqZoomLeacture = ReqZoomLeacture()
       reqZoomLeacture.batchId = id
       // The organisation here comes from the "my_organization" pref, while callFetchBatchesApi
       // takes it from utils.orgId.
       reqZoomLeacture.orgId = Prefs.getString("my_organization","")
       userService.fetchZoomMeetingByBatchV2(authorization, reqZoomLeacture).enqueue(object : Callback<RespZoomLecture>{
        override fun onFailure(call: Call<RespZoomLecture>, t: Throwable) {
            Log.i("jknsx","ekwn")
               // On failure the empty view replaces the list, so no lectures are shown for the
               // newly requested batch.
               rvLiveLectureList.visibility = View.GONE
               ll_empty_live_list.visibility = View.VISIBLE
        }
        override fun onResponse(call: Call<RespZoomLecture>, response: Response<RespZoomLecture>) {
            // Views are changed only on a 200 while the fragment still has an activity; any other
            // code leaves the screen as it was.
            if(response.code()==200 && activity != null){
                val respZoomLecture = response.body()
                // Both the body and its response list are asserted non-null before the empty
                // check.
                if (respZoomLecture!!.response!!.isEmpty()){
                    ll_empty_live_list.visibility = View.VISIBLE
                    rvLiveLectureList.visibility =  View.GONE
                } else {
                    ll_empty_live_list.visibility = View.GONE
                    rvLiveLectureList.visibility =  View.VISIBLE
                }
                // A new layout manager and adapter are set on every response, so the list is
                // rebuilt from scratch each time.
                rvLiveLectureList.layoutManager =
                    LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)

                rvLiveLectureList.adapter = respZoomLecture.response?.let {
                    ScheduledClassAdapter(activity!!, prepareLiveClassList(it), object :
                        ScheduledClassAdapter.LiveClassClickListener {
                        override fun onClick(liveClasses: LiveClasses) {
                            // Only rows built from ResponseItem have isMarketplace false; rows
                            // built from LiveData are marked true and do nothing here.
                            if (!liveClasses.isMarketplace){
                                meetingNo =""
                                // saasMeetingNumber and saasZoomMeetingId come from
                                // ResponseItem.meetingNumber and _id, and a null in either throws
                                // here.
                                meetingNo = liveClasses.saasMeetingNumber!!
                                password = liveClasses.saasPassword.orEmpty()
                                zoomMeetingId = liveClasses.saasZoomMeetingId!!
                                val recurring = liveClasses.saasRecurring
                                fetchZoomKey(liveClasses.saasZoomMeetingId, liveClasses.saasRecurring)
                                SentryHelper.logInSentry("Saas Meeting Clicked")
                            }

                        }

                        // This overload reads the item at pos straight from
                        // respZoomLecture.response rather than from the LiveClasses list.
                        override fun onClick(pos: Int) {
                            meetingNo =""
                            meetingNo = respZoomLecture.response!![pos]!!.meetingNumber!!
                            password = respZoomLecture.response!![pos]!!.password!!
                            zoomMeetingId = respZoomLecture.response!![pos]!!._id!!
                            // A null recurring flag is sent to fetchZoomKey as false.
                            if (respZoomLecture.response!![pos]!!.recurring != null){
                                fetchZoomKey(respZoomLecture.response!![pos]!!._id!!, respZoomLecture.response!![pos]!!.recurring!!)
                            } else {
                                fetchZoomKey(respZoomLecture.response!![pos]!!._id!!,  false)
                            }
                        }

                    })
                }

               }         }

       })
    }

    /**
     * The recurring argument goes straight into the intent; the meeting number, password and id
     * come from the fields as they stand when the response arrives.
     */
    fun fetchZoomKey(id:String, recurring: Boolean){
        val authorization = "Bearer " + Prefs.getString("token", " ")
        val reqZoomKey : ReqZoomKey =  ReqZoomKey()
        reqZoomKey.zoomMeetingId = id
        userService.fetchZoomMeetingKeys(authorization,reqZoomKey).enqueue(object : Callback<RespZoomKey> {
            // Nothing happens on failure: no message is shown and no activity is started.
            override fun onFailure(call: Call<RespZoomKey>, t: Throwable) {

            }

            override fun onResponse(call: Call<RespZoomKey>, response: Response<RespZoomKey>) {
                // Only a 200 response starts ZoomCallActivity; tokenA and tokenS are each
                // decrypted by CryptLib with the same key argument and sent as the "apikey" and
                // "secretkey" extras.
                if (response.code()==200) {
                    val respZoomKrey = response.body()
                    var lib = CryptLib()
                    val decryptString1: String? = lib.decryptCipherTextWithRandomIV(respZoomKrey!!.tokenA!!, "zoomkey")
                    val decryptString2: String? = lib.decryptCipherTextWithRandomIV(respZoomKrey.tokenS!!, "zoomkey")
                    val intent = Intent(activity, ZoomCallActivity::class.java)
                    intent.putExtra("apikey", decryptString1)
                    intent.putExtra("secretkey", decryptString2)
                    intent.putExtra("meetingno", meetingNo)
                    intent.putExtra("password", password)
                    intent.putExtra("zoomMeetingId", zoomMeetingId)
                    intent.putExtra("recurring", recurring)
                    startActivity(intent)
                }
            }

        })
    }

    // fetch batch by organization id
    fun callFetchBatchesApi() {
        // The request carries utils.orgId and the "user_id" pref, so the batches are those of this
        // user in that organisation.
        val reqUserBatches = ReqUserBatches()
        reqUserBatches.orgId = utils.orgId
        reqUserBatches.userId = Prefs.getString("user_id", "")
        val authorization = "Bearer " + Prefs.getString("token", " ")
        userService.fetchBatchByOrgId(authorization, reqUserBatches)
            .enqueue(object : Callback<List<RespUserBatches>> {
                override fun onFailure(call: Call<List<RespUserBatches>>, t: Throwable) {
                    // The try also catches the exception thrown when t.message is null. For
                    // example, a message of "Unable to resolve host ..." hides the list and shows
                    // the connection toast, while any other message shows "No Batches Found".
                    try {
                        if (t.message!!.contains("SSL handshake aborted", true)
                            || t.message!!.contains("Unable to resolve host ", true)
                        ) {
                            rvLiveLectureList.visibility = View.GONE
                            Toast.makeText(
                                activity,
                                "Your internet connection seems lost or weak.Please check.!!",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(activity, "No Batches Found", Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onResponse(
                    call: Call<List<RespUserBatches>>,
                    response: Response<List<RespUserBatches>>
                ) {
                    // Each RespUserBatches gives one Batche with the id and name of its nested
                    // batches object, and each of these values is asserted non-null.
                    if (response.code() == 200) {
                        val batches = ArrayList<Batche>()
                        val batchList = response.body()
                        val size = batchList!!.size
                        for (i in 0 until size) {
                            val batchesList = Batche()
                            batchesList.id = batchList[i].batches!!._id!!
                            batchesList.name = batchList[i].batches!!.name!!
                            batches.add(batchesList)
                        }
                        // An empty batch list leaves the spinner and the lecture list untouched.
                        if (batches.isNotEmpty()) {
                            // Example: right after onActivityCreated the key is empty, so
                            // batches[0] is stored and fetched. On later resumes the stored id is
                            // reused, because the spinner listener never writes this key.
                            if (Prefs.getString("current_lecture_batch_id", "").isEmpty()) {
                                Prefs.putString("current_lecture_batch_id", batches[0].id)
                                Prefs.putString("current_lecture_batch", batches[0].name)
                                this@CoachingLiveFragment.batchList = batches
                                batchId = batches[0].id
                                fetchBatchWiseZoomLectures(batches[0].id)
                            } else {
                                this@CoachingLiveFragment.batchList = batches
                                batchId = Prefs.getString("current_lecture_batch_id", "")
                                fetchBatchWiseZoomLectures(Prefs.getString("current_lecture_batch_id", ""))
                            }
                            // The spinner is filled after the first lecture request has been sent,
                            // and any selection it reports sends another request.
                            setBatchSpinner(batches)
                        }
                    }
                }
            })
    }

    // show batch spinner and load the lectures of the selected batch
    fun setBatchSpinner(batchList: ArrayList<Batche>) {
        // Positions index the same list that the adapter shows, so position 2 fetches
        // batchList[2]. ArrayAdapter labels each item with Batche.toString.
        spinnerBatches.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Each selection sends a new lecture request; responses are not matched to selections,
            // so whichever arrives last sets the list.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                fetchBatchWiseZoomLectures(batchList[position].id)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
// Application of the Array to the Spinner
        val spinnerArrayAdapter = ArrayAdapter(
            mContext!!,
            R.layout.admin_spinner_item,
            batchList
        )
// The drop down vieww
        spinnerArrayAdapter.setDropDownViewResource(R.layout.admin_spinner_dropdown_item)
// Set The Adapter
        spinnerBatches.adapter = spinnerArrayAdapter
    }

    /**
     * The element type is taken from the first element only: if it is a ResponseItem, the whole
     * list is cast to ResponseItem, otherwise to LiveData. A null or empty input gives an empty
     * list.
     */
    private fun prepareLiveClassList(it: List<Any?>?): List<LiveClasses> {
        val liveClasses = mutableListOf<LiveClasses>()
        if (!it.isNullOrEmpty()) {
            if (it[0] is ResponseItem) {
                for (i in it as List<ResponseItem>) {
                    // ResponseItem rows fill both the plain and the saas fields, use empty strings
                    // for missing text, and turn a null recurring into false.
                    liveClasses.add(
                        LiveClasses(
                            cid = null,
                            description = i.description.orEmpty(),
                            hosted_meeting = null,
                            is_zoom = null,
                            jitsi_id = null,
                            room_name = null,
                            start_time = i.startsAt.orEmpty(),
                            title = i.topic.orEmpty(),
                            url = i.joinUrl.orEmpty(),
                            zoom_email = null,
                            zoom_id = i._id,
                            zoom_password = i.password.orEmpty(),
                            saasMeetingNumber = i.meetingNumber,
                            saasZoomMeetingId = i._id,
                            saasTopic = i.topic,
                            saasJoinUrl = i.joinUrl,
                            saasDuration = i.endsAt,
                            saasPassword = i.password,
                            saasRecurring = i.recurring ?: false,
                            isMarketplace = false,
                        )
                    )
                }
            } else {
                // LiveData rows keep their own zoom fields, including zoom_meeting_id, and leave
                // every saas field null with saasRecurring false.
                for (i in it as List<LiveData>) {
                    liveClasses.add(
                        LiveClasses(
                                    cid = i.cid,
                                    description =  i.description,
                                    hosted_meeting = i.hosted_meeting,
                                    is_zoom =  i.is_zoom,
                                    jitsi_id =  i.jitsi_id,
                                    room_name =  i.room_name,
                                    start_time = i.start_time,
                                    title =  i.title,
                                    url = i.url,
                                    zoom_email =  i.zoom_email,
                                    zoom_id = i.zoom_id,
                                    zoom_meeting_id = i.zoom_meeting_id,
                                    zoom_password = i.zoom_password,
                                    saasMeetingNumber = null,
                                    saasZoomMeetingId = null,
                                    saasTopic = null,
                                    saasJoinUrl = null,
                                    saasDuration = null,
                                    saasPassword = null,
                                    saasRecurring = false,
                                    isMarketplace = true,
                        )
                    )
                }
            }
        }
        // sortedWith is stable, so items that DateComparator ranks equal keep their reversed
        // order; an input of A then B that ties comes out as B then A.
        return liveClasses.reversed().sortedWith(DateComparator)
    }

    /**
     * Runs before onCreateView, so mContext is already set when onResume and setBatchSpinner use
     * it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

}
