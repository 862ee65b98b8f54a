/*
 * Shows a lecture's name, tutor and price from Intent extras. On Pay it starts
 * LectureGatewayActivity with the Razorpay order id from RespCheckLiveLecture, the lecture id and
 * the channel name, then finishes so that Back does not return here. Decline and the toolbar back
 * button both act as Back.
 */
package com.talnenia.connect.views.liveclasses

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R
import com.talnenia.connect.model.liveclasses.RespCheckLiveLecture

class LecturePaymentActivity : AppCompatActivity() {
    var resp : RespCheckLiveLecture = RespCheckLiveLecture()
    var lName = ""
    var lBy = ""
    var lId = ""
    var channelName = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lecture_payment)
        // The cast throws if "lecture_detail" is missing or of another type, and each string extra
        // below is required through !!.
        resp = intent.getSerializableExtra("lecture_detail") as RespCheckLiveLecture
        lName = intent.getStringExtra("lName")!!
        lBy = intent.getStringExtra("lBy")!!
        lId = intent.getStringExtra("lId")!!
        channelName = intent.getStringExtra("channel_name")!!

        findViewById<TextView>(R.id.tvLectureName).text = lName
        findViewById<TextView>(R.id.tvLectureBy).text = "by $lBy"
        // The amount is shown divided by 100, so an amount of 49900 reads "499 /-"; a null amount
        // throws through !!.
        findViewById<TextView>(R.id.tvAmount).text = "${resp.amount!! / 100} /-"
        findViewById<TextView>(R.id.tvToolbarHeading).text = "Payment"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener { onBackPressed() }

        findViewById<TextView>(R.id.tvPay).setOnClickListener {
            val intent = Intent(this,LectureGatewayActivity::class.java)
            intent.putExtra("order_id",resp.razorpayOrderId)
            intent.putExtra("lId",lId)
            intent.putExtra("channel_name",channelName)
            startActivity(intent)
            finish()
        }
        findViewById<TextView>(R.id.tvDecline).setOnClickListener { onBackPressed() }
    }
}
