/*
 * Shows a full-screen dialog that sends the user either to the subscription payment screen or
 * through a logout. Logout saves the stored Firebase token and then wipes the preferences, the
 * Hawk store and the local data through the injected DAO. It writes the token and four showcase
 * flags back before opening the login activity on a new, cleared task. A separate method posts a
 * transaction-init request for the stored organization and closes the dialog when the call returns
 * status 200 or fails.
 */
package com.talnenia.connect.views.payment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.connect.talnenia.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.payment.ReqTransactionInit
import com.talnenia.connect.model.payment.RespTransactionInit
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.ui.login.AuthActivity
import com.talnenia.connect.utils.Utils

import kotlinx.android.synthetic.main.fragment_check_payment.*

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CheckPaymentFragment : DialogFragment() {

    private var courseId: String = ""
    val userService = ApiUtils.getUserService()

    var cost: String = "1"
    var logo: String = ""
    var coursename: String = ""

    /**
     * Both are resolved lazily from the Koin container the first time they are used.
     */
    private val utils: Utils by inject()
    private val applicationDao: ApplicationDao by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_check_payment, container, false)
    }


    override fun onStart() {
        super.onStart()
        // Sizing the window happens in onStart, once the dialog exists; the !! assertions throw if
        // the dialog or its window is null.
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        tvPay.text = "Pay"
        btPay.setOnClickListener {
            // Opens the payment screen from the host activity, then closes this dialog.
            val intent = Intent(activity, PaymentSubscriptionActivity::class.java)
            requireActivity().startActivity(intent)
            dismiss()
        }
        btLogout.setOnClickListener {
            //logout
            val localFirebaseToken = Prefs.getString("firebase_token", "")
            if (clearAppData()) {
                Prefs.putString("firebase_token", localFirebaseToken)
                // The four showcase flags are written back as true after the wipe.
                Prefs.putBoolean("dashboardshowcase", true)
                Prefs.putBoolean("quizshowcase", true)
                Prefs.putBoolean("practiceshowcase", true)
                Prefs.putBoolean("askdoubtshowcase", true)

                utils.showMessage("Logged out")
                val intent = Intent(context, AuthActivity::class.java)
                // NEW_TASK with CLEAR_TASK discards the existing back stack, so Back cannot return
                // to signed-in screens, and finish also ends the host activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                requireActivity().finish()
            } else {
                utils.showError("Error while logging out")
            }
        }
    }


    private fun clearAppData(): Boolean {
        // Calls the three clear operations in order, then returns true.
        Prefs.clear()
        Hawk.deleteAll()
        applicationDao.deleteAllData()
        return true
    }
    fun callInitiateTransactionApi() {
        // The stored token is sent with a Bearer prefix as the authorization argument.
        val authToken = "Bearer " + Prefs.getString("token", " ")
        val request = ReqTransactionInit()
        request.orgId = Prefs.getString("my_organization", "")
        val call =
            userService.getTransactionInit(authToken, request)
        call.enqueue(object : Callback<RespTransactionInit> {
            override fun onResponse(
                call: Call<RespTransactionInit>,
                response: Response<RespTransactionInit>
            ) {
                // Only HTTP 200 closes the dialog; any other status code leaves it open with no
                // message.
                if(response.code() == 200){
                    dismiss()
                }
            }

            // Network or conversion failures show a short toast and close the dialog.
            override fun onFailure(call: Call<RespTransactionInit>, t: Throwable) {
                Toast.makeText(activity,"Transaction Initiation Failed",Toast.LENGTH_SHORT).show()
                dismiss()
            }
        })
    }

}
