/*
 * Receives the result of sending a challenge answer and only logs failures.
 */
package com.talnenia.connect.ui.parent.practice.challenege

import android.util.Log
import com.talnenia.connect.model.practice.RespStoreChallengeAnswer
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The answer of a challenge question is sent and forgotten: only a failure is logged. */
class ChallengeSetChallengeCallback : Callback<RespStoreChallengeAnswer> {
    override fun onResponse(call: Call<RespStoreChallengeAnswer>, response: Response<RespStoreChallengeAnswer>) {
        // Any status other than 200, including other 2xx codes, is logged as not stored.
        if (response.code() != 200) Log.w("challenge", "answer not stored: " + response.code())
    }

    override fun onFailure(call: Call<RespStoreChallengeAnswer>, t: Throwable) {
        Log.w("challenge", "answer not sent", t)
    }
}
