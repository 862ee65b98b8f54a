/*
 * Shows a toolbar titled Batches with a back button, then requests the user's batches for the
 * organisation and lists them. onCreate sets up the toolbar and starts callFetchBatchesApi. That
 * method builds the request from the injected utils and stored preferences and sends it
 * asynchronously. Only a 200 response builds the RecyclerView and its BatchesAdapter, and a
 * network failure shows a toast.
 */
package com.talnenia.connect.views.batch

import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BatchesActivity : AppCompatActivity() {

    val userService: UserService = ApiUtils.getUserService()

    /**
     * Resolved lazily through Koin on first use, which happens when callFetchBatchesApi builds the
     * request.
     */
    private val utils: Utils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batches)

        val tv_toolbar_Heading = findViewById<TextView>(R.id.tvToolbarHeading)
        tv_toolbar_Heading.text = "Batches"

        val iv_toolbarBack = findViewById<LinearLayout>(R.id.btToolbarBack)
        iv_toolbarBack.setOnClickListener {
            super.onBackPressed()
        }

        callFetchBatchesApi()
    }

    fun callFetchBatchesApi() {

        var reqBatches : ReqUserBatches = ReqUserBatches()
        reqBatches.orgId = utils.getOrgId()
        reqBatches.userId = Prefs.getString("user_id", "")

        // The stored token is prefixed with Bearer and passed as the first argument of
        // fetchBatchByOrgId.
        val auth = "Bearer " + Prefs.getString("token", " ")

        userService.fetchBatchByOrgId(auth,reqBatches).enqueue(object : Callback<List<RespUserBatches>> {
            override fun onFailure(call: Call<List<RespUserBatches>>, t: Throwable) {

                // The toast is wrapped so that an exception from showing it is printed instead of
                // escaping the callback.
                try {
                    Toast.makeText(this@BatchesActivity,"No Batches Found", Toast.LENGTH_SHORT).show()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            override fun onResponse(call: Call<List<RespUserBatches>>, response: Response<List<RespUserBatches>>) {
                // Any other status code leaves the list unset and shows no message, and a 200 with
                // a null body throws at the force-unwrap below.
                if(response.code() == 200){
                    val batchesList: List<RespUserBatches>? = response.body()
                    val batchesrv = findViewById<RecyclerView>(R.id.rvBatchList)
                    batchesrv.layoutManager = LinearLayoutManager(this@BatchesActivity, LinearLayoutManager.VERTICAL, false)
                    val adapter = BatchesAdapter(this@BatchesActivity, batchesList!!)
                    findViewById<RecyclerView>(R.id.rvBatchList).adapter = adapter
                }
            }
        })
    }
}
