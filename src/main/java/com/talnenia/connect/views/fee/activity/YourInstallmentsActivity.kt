/*
 * Shows the student's unpaid fee installments and starts a payment for one of them. Each time the
 * screen resumes, callStudentFeeDetails sends the stored organization id with a bearer token,
 * keeps only the entries whose status is false and gives them to YourInstallmentsAdapter along
 * with a click listener. Tapping a row's pay control turns its position into that fee's id and
 * calls callStudentTransactionInit. On success, that call opens TutorPaymentActivity with the fee
 * id and the returned order id. Both requests run asynchronously through Retrofit, and their
 * callbacks update the views.
 */
package com.talnenia.connect.views.fee.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.tutorpayment.activity.TutorPaymentActivity
import com.talnenia.connect.model.fees.ReqStudentFees
import com.talnenia.connect.model.fees.ReqStudentfeeInit
import com.talnenia.connect.model.fees.RespStudentFeeInit
import com.talnenia.connect.model.fees.RespStudentFees
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.views.fee.adapter.YourInstallmentsAdapter

import kotlinx.android.synthetic.main.activity_your_installments.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class YourInstallmentsActivity : AppCompatActivity() {
    /**
     * Created once for each activity instance and shared by both requests.
     */
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_your_installments)
        tvToolbarHeading.text = "Fees"
        btToolbarBack.setOnClickListener { super.onBackPressed() }
    }

    override fun onResume() {
        super.onResume()
        // Fetching here rather than in onCreate reloads the list each time the screen returns to
        // the foreground, for example after coming back from the payment screen.
        callStudentFeeDetails()
    }

    fun callStudentFeeDetails() {
        // The token and organization id come from Prefs, and both requests build the header in the
        // same way.
        val token = "Bearer ${Prefs.getString("token", " ")}"
        val feeDetailsRequest = ReqStudentFees()
        feeDetailsRequest.orgId = Prefs.getString("my_organization","")
        userService.fetchStudentFeesDetails(token, feeDetailsRequest)
            .enqueue(object : Callback<List<RespStudentFees>> {
                override fun onResponse(
                    call: Call<List<RespStudentFees>>,
                    response: Response<List<RespStudentFees>>
                ) {
                    // The body is null on a non-2xx reply, and the filtered list then stays empty.
                    val feeDetails = response.body()
                    val filteredFeeDetails = ArrayList<RespStudentFees>()
                    // Keep only the fees whose status is false
                    feeDetails?.let {
                        for (i in 0 until feeDetails!!.size) {
                            // status must be non-null here. For statuses false, true, false, two
                            // rows are kept.
                            if (!feeDetails[i].status!!) {
                                filteredFeeDetails.add(feeDetails[i])
                            }
                        }
                    }

                    when {
                        // llNofee is the empty-state view. It also shows when the body was null,
                        // because the filtered list then stays empty.
                        filteredFeeDetails.isEmpty() -> {
                            llNofee.visibility = View.VISIBLE
                        }
                        else -> {
                        llNofee.visibility = View.GONE
                        }
                    }
                    // The layout manager and adapter are replaced on every response, so each
                    // resume rebuilds the list from fresh data.
                    rvYourInstallments.layoutManager =
                        LinearLayoutManager(this@YourInstallmentsActivity)
                    rvYourInstallments.adapter =
                        YourInstallmentsAdapter(this@YourInstallmentsActivity, filteredFeeDetails,
                            object : EventListeners {
                                override fun click(pos: Int) {
                                    // pos indexes the same filtered list the adapter shows, so
                                    // position 1 is the second unpaid fee. The fee's id must be
                                    // non-null.
                                    val studentFeeId=filteredFeeDetails[pos].id!!
                                    callStudentTransactionInit(studentFeeId)
                                }

                            })
                }

                // The list is left unchanged and the empty-state view is shown.
                override fun onFailure(call: Call<List<RespStudentFees>>, t: Throwable) {
                    Log.i("kdah", "fgkrjghhf")
                    llNofee.visibility = View.VISIBLE
                }

            })
    }

    fun callStudentTransactionInit(id: String) {
        val token = "Bearer ${Prefs.getString("token", " ")}"
        val reqStudentfeeInit = ReqStudentfeeInit()
        reqStudentfeeInit.orgId = Prefs.getString("my_organization","")
        reqStudentfeeInit.studentFeeId=id
        userService.studentPaymentInit(token,reqStudentfeeInit)
            .enqueue(object : Callback<RespStudentFeeInit> {
                override fun onResponse(
                    call: Call<RespStudentFeeInit>,
                    response: Response<RespStudentFeeInit>
                ) {
                    // Only a 2xx reply goes further, and any other status ends here without a
                    // message. A 2xx reply must carry a body.
                    if (response.isSuccessful) {
                        val resp: RespStudentFeeInit = response.body()!!
                        Toast.makeText(this@YourInstallmentsActivity,resp.message, Toast.LENGTH_SHORT).show()
                        // TutorPaymentActivity gets three extras by key: type marks the student
                        // flow, and razorpayOrderId is the order the server just returned.
                        val intent = Intent(this@YourInstallmentsActivity, TutorPaymentActivity::class.java)
                        intent.putExtra("type","student")
                        intent.putExtra("studentfeeid",id)
                        intent.putExtra("razorpayOrderId",resp.razorpayOrderId)
                        startActivity(intent)
                    }
                }

                // Only transport or parsing failures reach this callback, and the user stays on
                // this screen.
                override fun onFailure(call: Call<RespStudentFeeInit>, t: Throwable) {
                    Toast.makeText(
                        this@YourInstallmentsActivity,
                        "Error initiating transaction",
                        Toast.LENGTH_SHORT
                    ).show()
                }

            })
    }
}
