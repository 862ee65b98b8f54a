package com.talnenia.connect.views.payment

import android.util.Log
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.payment.ReqTutorCallback
import com.talnenia.connect.admin.model.payment.RespTutorCallback
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Reports a gateway's payment to the server, for the screens that pay an order. */
object TransactionCallback {
    val userService: UserService = ApiUtils.getUserService()

    /** Tells the server a lecture's order was paid, so the lecture is unlocked. */
    fun callLectureCallbackApi(reqTutorCallback: ReqTutorCallback) {
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.lectureTransactionCallback(token, reqTutorCallback).enqueue(object : Callback<RespTutorCallback> {
            override fun onResponse(call: Call<RespTutorCallback>, response: Response<RespTutorCallback>) {
                Log.i("TransactionCallback", "lecture callback: ${response.code()}")
            }

            override fun onFailure(call: Call<RespTutorCallback>, t: Throwable) {
                Log.i("TransactionCallback", "lecture callback failed", t)
            }
        })
    }
}
