/*
 * Shows the user's content as tabbed pages, which are built only after the user's batches come
 * back from the server. onCreate binds the views, blanks the stored current batch id and starts
 * the request. The Retrofit callback turns each response entry into a Batche, subscribes the user
 * to notifications for every batch, records the current batch in Prefs and then attaches a
 * ContentPager to the ViewPager and tabs. The batch picker reads batchList, which stays empty
 * until a successful, non-empty response arrives.
 */
package com.talnenia.connect.views.content

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import butterknife.ButterKnife
import com.connect.talnenia.R
import com.google.android.material.tabs.TabLayout
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.CircularTextView
import com.talnenia.connect.customviews.ContentCustomDialog
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel
import com.talnenia.connect.utils.FirebaseHelper
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ContentActivity : AppCompatActivity() {

    @BindView(R.id.contentviewPager)
    lateinit var contentviewPager: ViewPager

    @BindView(R.id.contentTab)
    lateinit var contentTab: TabLayout

    val userService: UserService = ApiUtils.userService
    private var batchList: List<Batche> = ArrayList()
    private var courseList: List<Batche> = ArrayList()
    var downloadList: ArrayList<String> = ArrayList()

    private val utils: Utils by inject()
    private val myViewModel: DashBoardViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content)
        ButterKnife.bind(this)
        findViewById<TextView>(R.id.tvToolbarHeading).text = "My Content"

        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener { super.onBackPressed() }

        // Blanking current_batch_id before the fetch means the response handler will store the
        // first returned batch as current, unless something writes the key while the request is in
        // flight.
        Prefs.putString("current_batch_id", "")
        callFetchBatchesApi()
        findViewById<CircularTextView>(R.id.select_batch).setOnClickListener {
            // Until the fetch succeeds with at least one batch, batchList is still the initial
            // empty list, so tapping shows the error instead of the dialog.
            if (!batchList.isEmpty()) {
                ContentCustomDialog().showDialog(this, batchList)

            } else {
                utils.showError("No other batches available")
            }
        }
    }

    fun callFetchBatchesApi() {
        val reqUserBatches = ReqUserBatches()
        reqUserBatches.orgId = utils.orgId
        reqUserBatches.userId = Prefs.getString("user_id", "")
        // The saved token is sent as a Bearer authorization value together with the organisation
        // and user ids in the request body.
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.fetchBatchByOrgId(token, reqUserBatches)
                .enqueue(object : Callback<List<RespUserBatches>> {
                    override fun onResponse(call: Call<List<RespUserBatches>>, response: Response<List<RespUserBatches>>) {
                        // Only status 200 is handled; any other status leaves the screen without a
                        // pager and shows no message.
                        if (response.code() == 200) {
                            // This local list shadows the field, so the field is changed only
                            // through the explicit this@ContentActivity assignments below.
                            val batchList = ArrayList<Batche>()
                            val resp = response.body()!!
                            val respListSize = resp.size
                            if (respListSize > 0) {
                                for (i in 0 until respListSize) {
                                    val batche = Batche()
                                    // Each entry must carry batches with a non-null _id and name,
                                    // or the callback throws a NullPointerException.
                                    batche.id = resp[i].batches!!._id!!
                                    batche.name = resp[i].batches!!.name!!
                                    batchList.add(batche)
                                }
                            }
                            if (batchList.isEmpty()) {
                                utils.showMessage("No Batch Found")
                            } else {
                                for (i in batchList) {
                                    // One topic subscription is made per batch, so three batches
                                    // give three subscriptions.
                                    FirebaseHelper.subscribeUserToNotifications("Batch", i.id)
                                }
                                // Both branches assign the same list; they differ only in that the
                                // first batch becomes current when no id is stored.
                                if (Prefs.getString("current_batch_id", "").isEmpty()) {
                                    Prefs.putString("current_batch_id", batchList[0].id)
                                    this@ContentActivity.batchList = batchList
                                } else {
                                    this@ContentActivity.batchList = batchList
                                }
                                // The stored batch name is always the first batch's, even when
                                // current_batch_id already held a different id.
                                Prefs.putString("current_batch", batchList[0].name)
                                val fragmentManager = supportFragmentManager
                                // The pager is created only here, so the tabs stay empty until a
                                // non-empty response is handled.
                                val adapter = ContentPager(fragmentManager)
                                contentviewPager.adapter = adapter
                                contentTab.setupWithViewPager(contentviewPager)
                            }
                        }
                    }

                    override fun onFailure(call: Call<List<RespUserBatches>>, t: Throwable) {
                        // The toast call is wrapped so that any exception it throws is printed
                        // rather than propagated out of the callback.
                        try {
                            Toast.makeText(this@ContentActivity,
                                    "Your internet connection seems lost or weak.Please check.", Toast.LENGTH_SHORT).show()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                })
    }
}
