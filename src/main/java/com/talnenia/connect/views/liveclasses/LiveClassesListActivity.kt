/*
 * Shows the live lectures of one batch of the signed-in user and opens a video call for the
 * lecture the user taps. Each time the screen resumes it fetches the user's batches and picks a
 * current batch: the batch id stored in Prefs, or the first batch returned when none is stored. It
 * then loads that batch's lectures into rvLiveClasses, which is shown in turn with the
 * ll_liveLeacture empty view. A batch picked in LectureBatchCustomDialog arrives as a BatchEvent
 * and reloads the lectures for that id. A tap on a lecture stores its meeting details in fields,
 * asks the server for the meeting keys, decrypts them and starts ZoomCallActivity.
 */
package com.talnenia.connect.views.liveclasses

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.LectureBatchCustomDialog
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.model.liveclasses.ReqBatchWiseLiveClasses
import com.talnenia.connect.model.zoom.ReqZoomKey
import com.talnenia.connect.model.zoom.ReqZoomLeacture
import com.talnenia.connect.model.zoom.RespZoomKey
import com.talnenia.connect.model.zoom.RespZoomLecture
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.BatchEvent
import com.talnenia.connect.zoom.CryptLib
import com.talnenia.connect.zoom.ZoomCallActivity
import kotlinx.android.synthetic.main.activity_live_classes.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LiveClassesListActivity : AppCompatActivity() {

    /**
     * Holds the batches from the last successful batch fetch. It stays empty when the fetch fails
     * or returns nothing, and the picker only opens when it is not empty.
     */
    private var batchList: MutableList<Batche> = ArrayList()
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Set from the picker event or the batch fetch. The three fields below hold the lecture tapped
     * last and are read only when the key response arrives, so they carry whatever was tapped most
     * recently.
     */
    var batchId = ""
    var meetingNo = ""
    var password = ""
    var zoomMeetingId = ""
    private val utils by inject<Utils>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_classes)

        // Both keys are cleared on every creation, so the first batch fetch after creation finds
        // an empty id and picks the first batch returned.
        Prefs.putString("current_lecture_batch_id", "")
        Prefs.putString("current_lecture_batch", "")
        tvToolbarHeading.text = "Live Lecture"
        btToolbarBack.setOnClickListener {
            onBackPressed()
        }

        // The dialog receives the current batchList, so it only offers batches from a fetch that
        // has already completed.
        batch_select.setOnClickListener {
            if (batchList.isNotEmpty()) {
                val lectureBatchCustomDialog = LectureBatchCustomDialog()
                lectureBatchCustomDialog.showDialog(this, batchList)
            } else {
                utils.showError("No other batches available")
            }
        }

        // Retry runs the whole batch fetch again, and that fetch reloads the lectures as well.
        tvRetryLecture.setOnClickListener {
            callFetchBatchesApi()
        }
    }

    /**
     * The fetch runs on every resume, so the list refreshes when the user comes back from a call.
     */
    override fun onResume() {
        super.onResume()
        callFetchBatchesApi()
        // A dialog is shown when TimeUtility reports that the device clock is not set
        // automatically.
        val isTimeAuto = TimeUtility.checkDateIsAuto(this@LiveClassesListActivity)
        if (!isTimeAuto) {
            utils.showTimeDialog(this@LiveClassesListActivity)
        }
    }

    /**
     * Events are delivered only while the screen is registered, between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BatchEvent) {
        batchId = event.id
        fetchBatchWiseZoomLectures(event.id)
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Asks for a batch's live classes and only switches between the empty view and the list. It
     * binds no adapter.
     */
    fun callBatchWiseClassesApi(id: String) {
        val reqBatchWiseLiveClasses = ReqBatchWiseLiveClasses()
        reqBatchWiseLiveClasses.batchId = id
        val authToken =
            "Bearer " + Prefs.getString("token", " ")
        val call: Call<Any> = userService.fetchBatchWiseLiveClasses(
            authToken,
            reqBatchWiseLiveClasses
        )
        call.enqueue(object : Callback<Any?> {
            override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                // Only a 200 response is handled. Any other code leaves both views as they were.
                if (response.code() == 200) {
                    val list: List<*>? =
                        response.body() as List<*>?
                    if (list!!.isEmpty()) {
                        ll_liveLeacture.visibility = View.VISIBLE
                        rvLiveClasses.visibility = View.GONE
                    } else {
                        ll_liveLeacture.visibility = View.GONE
                        rvLiveClasses.visibility = View.VISIBLE
                    }
                }
            }

            override fun onFailure(call: Call<Any?>, t: Throwable) {
            }
        })
    }

    /**
     * Sends the organisation id from Prefs together with the given batch id. When the response
     * code is 200, the lecture list is bound to rvLiveClasses with a fresh adapter.
     */
    fun fetchBatchWiseZoomLectures(id: String) {
        val authToken =
            "Bearer " + Prefs.getString("token", " ")
        val reqZoomLeacture = ReqZoomLeacture()
        reqZoomLeacture.orgId = Prefs.getString("my_organization", "")
        reqZoomLeacture.batchId = id
        val call =
            userService.fetchZoomMeetingByBatchV2(authToken, reqZoomLeacture)
        call.enqueue(object : Callback<RespZoomLecture?> {
            override fun onResponse(
                call: Call<RespZoomLecture?>,
                response: Response<RespZoomLecture?>
            ) {
                if (response.code() == 200) {
                    // A 200 response with a null body, or with a null response list, throws here.
                    val respZoomLecture = response.body()!!
                    if (respZoomLecture.response!!.isNotEmpty()) {
                        ll_liveLeacture.visibility = View.GONE
                        rvLiveClasses.visibility = View.VISIBLE
                    } else {
                        ll_liveLeacture.visibility = View.VISIBLE
                        rvLiveClasses.visibility = View.GONE
                    }
                    // The layout manager and the adapter are replaced on every load, so a reload
                    // drops the previous list and its scroll position.
                    rvLiveClasses.layoutManager =
                        LinearLayoutManager(
                            this@LiveClassesListActivity,
                            LinearLayoutManager.VERTICAL,
                            false
                        )
                    // The click handler indexes the list captured by this load. For example, a tap
                    // at position 2 copies item 2's meetingNumber, password and _id into the
                    // fields, then asks for keys with that _id. A null recurring flag is sent as
                    // false.
                    rvLiveClasses.adapter = respZoomLecture.response?.let {
                        FullLiveClassesAdapter(
                            this@LiveClassesListActivity,
                            it, object : ChapterSelectListner { override fun click(pos: Int) = pos.let {
                            meetingNo = ""
                            meetingNo = respZoomLecture.response!![it]!!.meetingNumber!!
                            password = respZoomLecture.response!![it]!!.password!!
                            zoomMeetingId = respZoomLecture.response!![it]!!._id!!
                            if (respZoomLecture.response!![it]!!.recurring!=null) {
                                fetchZoomKey(respZoomLecture.response!![it]!!._id!!,respZoomLecture.response!![it]!!.recurring!!)
                            }else{
                                fetchZoomKey(respZoomLecture.response!![it]!!._id!!,false)
                            }
                        } })
                    }
                }
            }

            // A network failure shows the empty view in place of the list.
            override fun onFailure(call: Call<RespZoomLecture?>, t: Throwable) {
                Log.i("jknsx", "ekwn")
                ll_liveLeacture.visibility = View.VISIBLE
                rvLiveClasses.visibility = View.GONE
            }
        })
    }

    /**
     * Sends the meeting id, then decrypts the two returned tokens with CryptLib. It starts the
     * call screen only when the response code is 200.
     */
    fun fetchZoomKey(id: String, recurring: Boolean) {
        val authToken =
            "Bearer " + Prefs.getString("token", " ")
        val reqZoomDetail = ReqZoomKey()
        reqZoomDetail.zoomMeetingId = id
        val call = userService.fetchZoomMeetingKeys(
            authToken,
            reqZoomDetail
        )
        call.enqueue(object : Callback<RespZoomKey?> {
            override fun onResponse(call: Call<RespZoomKey?>, response: Response<RespZoomKey?>) {
                if (response.code() == 200) {
                    val respZoomKey = response.body()
                    val cryptLib = CryptLib()
                    // The Zoom SDK keys arrive encrypted and are decrypted before being handed to the call screen
                    val apikey =
                        cryptLib.decryptCipherTextWithRandomIV(respZoomKey!!.tokenA!!, "zoomkey")
                    val secretkey =
                        cryptLib.decryptCipherTextWithRandomIV(respZoomKey.tokenS!!, "zoomkey")
                    // The meeting number, password and id come from the fields set by the last
                    // tap, and recurring comes from this call's argument.
                    val intent = Intent(this@LiveClassesListActivity, ZoomCallActivity::class.java)
                    intent.putExtra("apikey", apikey)
                    intent.putExtra("secretkey", secretkey)
                    intent.putExtra("meetingno", meetingNo)
                    intent.putExtra("password", password)
                    intent.putExtra("zoomMeetingId", zoomMeetingId)
                    intent.putExtra("recurring",recurring)
                    startActivity(intent)
                }
            }

            override fun onFailure(call: Call<RespZoomKey?>, t: Throwable) {
            }
        })
    }

    /**
     * Sends the org id from utils and the user id from Prefs. Each returned entry is flattened
     * into a Batche that keeps only the nested batch's id and name, and then the lectures of the
     * chosen batch are loaded.
     */
    fun callFetchBatchesApi() {
        val req = ReqUserBatches()
        req.orgId = utils.getOrgId()
        req.userId = Prefs.getString("user_id", "")
        val authToken = "Bearer " + Prefs.getString("token", " ")
        val call = userService.fetchBatchByOrgId(authToken, req) as Call<Any?>
        call.enqueue(object : Callback<Any?> {
            override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                if (response.code() == 200) {
                    // Any 200 response hides the no-batch view, even one whose list turns out to
                    // be empty. In that case no lectures are loaded.
                    ll_noBatch.visibility = View.GONE
                    val respUserBatchList = ArrayList<Batche>()
                    val list = response.body() as List<RespUserBatches?>
                    val size = list.size
                    // The size check keeps the do-while from reading index 0 of an empty list. An
                    // entry whose batch, id or name is null throws.
                    if (size > 0) {
                        var i = 0
                        do {
                            val postedBy = Batche()
                            postedBy.id = list[i]?.batches!!._id!!
                            postedBy.name = list[i]?.batches!!.name!!
                            respUserBatchList.add(postedBy)
                            i++
                        } while (i < size)
                    }
                    if (respUserBatchList.isNotEmpty()) {
                        // For example, with fetched batches [A, B] and an empty stored id, A is
                        // stored and loaded. With B stored, B is loaded. The stored id is used as
                        // it is and is not checked against the fetched list.
                        val batchName = Prefs.getString("current_lecture_batch_id", "")
                        if (batchName.isEmpty()) {
                            Prefs.putString(
                                "current_lecture_batch_id",
                                respUserBatchList[0].id
                            )
                            Prefs.putString(
                                "current_lecture_batch",
                                respUserBatchList[0].name
                            )
                            batchList = respUserBatchList
                            batchId = respUserBatchList[0].id!!
                            fetchBatchWiseZoomLectures(respUserBatchList[0].id!!)
                        } else {
                            batchList = respUserBatchList
                            batchId = Prefs.getString("current_lecture_batch_id", "")
                            fetchBatchWiseZoomLectures(Prefs.getString("current_lecture_batch_id", ""))
                        }
                    }
                }
            }

            // The exception message text is matched to tell a lost connection from other failures.
            // Only the connection case hides the lecture views and shows the no-batch view.
            override fun onFailure(call: Call<Any?>, t: Throwable) {
                try {

                    // A null message throws inside the try block and is caught, so no toast is
                    // shown for it.
                    if (t.message!!.contains("SSL handshake aborted", true) || t.message!!.contains("Unable to resolve host ", true)
                    ) {
                        ll_noBatch.visibility = View.VISIBLE
                        ll_liveLeacture.visibility = View.GONE
                        rvLiveClasses.visibility = View.GONE
                        Toast.makeText(
                            this@LiveClassesListActivity,
                            "Your internet connection seems lost or weak.Please check.!!",
                            Toast.LENGTH_SHORT
                        ).show()
                    }else{
                        Toast.makeText(
                            this@LiveClassesListActivity,
                            "No Batches Found",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (ex: Exception) {
                    // Any exception raised while handling the failure is printed and otherwise
                    // ignored.
                    ex.printStackTrace()
                }

            }
        })
    }
}
