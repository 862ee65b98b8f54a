/*
 * Starts a student fee payment from a deep link. The fee id arrives as the "studentFeeId" extra,
 * and tapping Pay posts it, with the saved organization id, to the payment-init endpoint. On a
 * successful response the screen shows the server message, opens TutorPaymentActivity in student
 * mode with the fee id and the returned order id, then finishes.
 */
package com.talnenia.connect.views.fee.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.views.tutorpayment.activity.TutorPaymentActivity
import com.talnenia.connect.model.fees.ReqStudentfeeInit
import com.talnenia.connect.model.fees.RespStudentFeeInit
import com.talnenia.connect.retrofit.ApiUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaymentDeeplinkActivity : AppCompatActivity() {
    val userService = ApiUtils.getUserService()
    var studentFeeId : String =""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_deeplink)

        // The extra is asserted non-null, so launching without "studentFeeId" throws in onCreate.
        studentFeeId = intent.getStringExtra("studentFeeId")!!

        findViewById<MaterialButton>(R.id.btPay).setOnClickListener {
            callStudentTransactionInit(studentFeeId)
        }
    }

    fun callStudentTransactionInit(id: String) {
        // The token and organization come from preferences; the header is the "Bearer " scheme
        // prefix followed by the stored token.
        val token =  "Bearer " + Prefs.getString("token", " ")
        val request = ReqStudentfeeInit()
        request.orgId = Prefs.getString("my_organization","")
        request.studentFeeId = id

       val call = userService?.studentPaymentInit(token,request)

        call!!.enqueue(object : Callback<RespStudentFeeInit> {
            override fun onResponse(call: Call<RespStudentFeeInit>, response: Response<RespStudentFeeInit>) {


                // A non-successful HTTP response does nothing: there is no message, no navigation,
                // and the screen stays open.
                if (response.isSuccessful) {
                    val respose = response.body()
                   Toast.makeText(this@PaymentDeeplinkActivity,respose!!.message,Toast.LENGTH_SHORT).show()
                    val intent = Intent(this@PaymentDeeplinkActivity,
                        TutorPaymentActivity::class.java)
                    intent.putExtra("type", "student")
                    intent.putExtra("studentfeeid", id)
                    intent.putExtra("razorpayOrderId", respose.razorpayOrderId)
                    startActivity(intent)
                    // finish removes this screen, so pressing back from the payment screen does
                    // not return here.
                    finish()
                }
            }

            // Reached when the call itself fails, such as with no network, rather than on an HTTP
            // error status.
            override fun onFailure(call: Call<RespStudentFeeInit>, t: Throwable) {
                Toast.makeText(this@PaymentDeeplinkActivity,"Error initiating transaction",Toast.LENGTH_SHORT).show()
            }

        })

    }
}
