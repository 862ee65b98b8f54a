/*
 * A Retrofit callback that only logs how a store-daily-activity request ended.
 */
package com.talnenia.connect.views.quiz

import android.util.Log
import com.talnenia.connect.model.qod.RespStoreDailyActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Marking the quiz of the day done happens in the background; the outcome is only logged. */
class StoreDailyActivityCallback : Callback<RespStoreDailyActivity> {
    /**
     * Any HTTP status, error codes included, counts as a response, and only its code is logged.
     */
    override fun onResponse(call: Call<RespStoreDailyActivity>, response: Response<RespStoreDailyActivity>) {
        Log.i("storeDailyActivity", response.code().toString())
    }

    /**
     * The throwable is dropped; only "failed" is logged.
     */
    override fun onFailure(call: Call<RespStoreDailyActivity>, t: Throwable) {
        Log.i("storeDailyActivity", "failed")
    }
}
