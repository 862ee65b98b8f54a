/*
 * Fetches one fee receipt directly through the Retrofit user service, not a view model, and fills
 * the fields when it arrives. The id comes from the "fee_transaction_id" extra and the bearer
 * token from Prefs. The class is open so a subclass can change only the toolbar heading. Retrofit
 * runs the callbacks on the Android main thread, so they update views directly.
 */
package com.talnenia.connect.admin.views.feedashboard.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.feedashboard.ReqFeeReceipt
import com.talnenia.connect.admin.model.feedashboard.RespFeeReceipt
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.TimeUtility
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The receipt of one fee payment ("fee_transaction_id"). */
open class FeeReceiptActivity : AppCompatActivity() {
    /**
     * Read in onCreate, which runs after construction, so a subclass's override is already set by
     * then.
     */
    protected open val heading: Int = R.string.fees_receipt

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fee_receipt)
        findViewById<TextView>(R.id.tvAdminToolbarHeading).setText(heading)
        findViewById<View>(R.id.btAdminToolbarBack).setOnClickListener { onBackPressed() }
        // With no stored token the header becomes "Bearer" followed by two spaces.
        val token = "Bearer ${Prefs.getString("token", " ")}"
        ApiUtils.getUserService().fetchFeeReceipt(token, ReqFeeReceipt(intent.getStringExtra("fee_transaction_id")))
            .enqueue(object : Callback<RespFeeReceipt> {
                override fun onResponse(call: Call<RespFeeReceipt>, response: Response<RespFeeReceipt>) {
                    // Retrofit returns a null body for error status codes as well as for empty
                    // replies; either way a toast shows and the fields keep their layout values.
                    val receipt = response.body()
                    if (receipt == null) {
                        Toast.makeText(this@FeeReceiptActivity, "Receipt not found", Toast.LENGTH_SHORT).show()
                        return
                    }
                    findViewById<TextView>(R.id.tvReceiptNo).text = receipt.receiptNo
                    findViewById<TextView>(R.id.tvStudentName).text = receipt.userName
                    findViewById<TextView>(R.id.tvReceiptDescription).text = receipt.description
                    // A null amount is formatted as 0.0, and a null created_at is passed as an
                    // empty string.
                    findViewById<TextView>(R.id.tvTransactionAmount).text = TextUtils.getIndianCurrencyFormat(receipt.amount ?: 0.0)
                    findViewById<TextView>(R.id.tvPaymentDate).text = TimeUtility.getDate(receipt.created_at ?: "")
                }

                override fun onFailure(call: Call<RespFeeReceipt>, t: Throwable) {
                    // Network or parsing failures end here with a toast; nothing is retried.
                    Toast.makeText(this@FeeReceiptActivity, Constants.getErrorMessage(t), Toast.LENGTH_SHORT).show()
                }
            })
    }
}
