/*
 * Lists the student's fee payments. onCreate sets up the toolbar, then fetches all fee records for
 * the saved organization using the stored bearer token. The response is filtered to records whose
 * status is true and handed to PaymentHistoryAdapter. The no-payments panel shows when the body is
 * null, when the filter leaves nothing, or when the call fails.
 */
package com.talnenia.connect.views.fee.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.fees.ReqStudentFees
import com.talnenia.connect.model.fees.RespStudentFees
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.views.fee.adapter.PaymentHistoryAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaymentHistoryActivity : AppCompatActivity() {

    val userService = ApiUtils.getUserService()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_history)

        findViewById<TextView>(R.id.tvToolbarHeading).text = "Payments"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }
        callStudentFeeDetails()


    }

    /**
     * The request carries only the organization id; the user is identified by the token.
     */
    fun callStudentFeeDetails() {

        val token =  "Bearer " + Prefs.getString("token", " ")
        val request = ReqStudentFees()
        request.orgId = Prefs.getString("my_organization","")
        val call = userService?.fetchStudentFeesDetails(token, request)

        call!!.enqueue(object : Callback<List<RespStudentFees>> {
            override fun onResponse(
                call: Call<List<RespStudentFees>?>?,
                response: Response<List<RespStudentFees>?>,
            ) {


                // A null body, for example from an error response, shows the empty panel. No
                // isSuccessful check is made.
                val data  : List<RespStudentFees> = response!!.body() ?: run {
                    findViewById<LinearLayout>(R.id.llNoPayments).visibility = View.VISIBLE
                    return
                }

                // Example: records with status true, false, true give a two-item list. A record
                // whose status is null throws on the non-null assertion.
                val list = ArrayList<RespStudentFees>()

                for (i in data.indices){
                    if (data[i].status!!){
                        list.add(data[i])
                    }
                }

                // Both branches set visibility, so the panel always matches the latest result.
                if (list.isEmpty()){
                    findViewById<LinearLayout>(R.id.llNoPayments).visibility = View.VISIBLE
                }else{
                    findViewById<LinearLayout>(R.id.llNoPayments).visibility = View.GONE
                }


                // The layout manager and a new adapter are set on each response, so a later call
                // replaces the whole list.
                findViewById<RecyclerView>(R.id.rvPaymentHistory).layoutManager = LinearLayoutManager(this@PaymentHistoryActivity)
                findViewById<RecyclerView>(R.id.rvPaymentHistory).adapter = PaymentHistoryAdapter(this@PaymentHistoryActivity,list)
            }

            // A failure only logs and shows the empty panel; any list already shown is left in
            // place.
            override fun onFailure(call: Call<List<RespStudentFees>?>?, t: Throwable?) {
                Log.i("kuhdku","iugfiehi")
                findViewById<LinearLayout>(R.id.llNoPayments).visibility = View.VISIBLE
            }

        })
    }
}
