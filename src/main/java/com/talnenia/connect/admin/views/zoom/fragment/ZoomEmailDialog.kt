/*
 * A bottom sheet that asks for an email, checks it, and starts a license purchase before handing
 * off to the payment screen. When Proceed is tapped, a non-blank address that passes
 * Validator.checkEmailType goes to initTransaction. initTransaction posts the organization id from
 * Prefs to the license-purchase endpoint. A 200 reply shows the server's message, opens
 * TutorPaymentActivity with the email and the returned order id, and then closes the sheet.
 */
package com.talnenia.connect.admin.views.zoom.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.zoom.ReqInitLicensePurchase
import com.talnenia.connect.admin.model.zoom.RespInitLicensePurchase
import com.talnenia.connect.admin.views.tutorpayment.activity.TutorPaymentActivity
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Validator
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ZoomEmailDialog : RoundedBottomSheetDialogFragment() {

    val userService: UserService = ApiUtils.getUserService()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_zoom_email_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val btnProceed: MaterialButton = requireView().findViewById(R.id.btnProceed)

        btnProceed.setOnClickListener {
            // Blank or invalid input does nothing: no request is sent and no message is shown.
            if (!requireView().findViewById<EditText>(R.id.etLicenseEmail).text.isBlank()) {
                if (Validator.checkEmailType(requireView().findViewById<EditText>(R.id.etLicenseEmail).text.toString())) {
                    initTransaction(requireView().findViewById<EditText>(R.id.etLicenseEmail).text.toString())
                }
            }
        }

    }

    fun initTransaction(email: String) {

        // The stored token is sent as a Bearer header. The email is not part of the request; it
        // only travels in the intent below.
        val authToken = "Bearer " + Prefs.getString("token", " ")
        val req = ReqInitLicensePurchase()
        req.orgId = Prefs.getString("my_organization", "")

        userService.initLicensePurchase(authToken, req).enqueue(object : Callback<RespInitLicensePurchase> {
            // Network errors only show a toast, and the sheet stays open for another try.
            override fun onFailure(call: Call<RespInitLicensePurchase>, t: Throwable) {
                Toast.makeText(context, "Error initiating transaction", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<RespInitLicensePurchase>, response: Response<RespInitLicensePurchase>) {
                // Any status other than 200 falls through with no message, and the sheet stays
                // open.
                if (response.code() == 200) {
                    val resp = response.body()!!
                    Toast.makeText(context, resp.message, Toast.LENGTH_SHORT).show()

                    val intent = Intent(context, TutorPaymentActivity::class.java)
                    // These extras tell the payment screen that this is a license purchase and
                    // which order to pay.
                    intent.putExtra("type","license")
                    intent.putExtra("email",email)
                    intent.putExtra("razorpayOrderId", resp.razorpayOrderId)
                    startActivity(intent)

                    dismiss()
                }
            }

        })
    }

}
