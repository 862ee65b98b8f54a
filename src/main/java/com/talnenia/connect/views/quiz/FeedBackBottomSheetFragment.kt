/*
 * A bottom-sheet dialog that collects a smiley rating and an optional comment, then posts them as
 * feedback. onViewCreated wires the rating widget and the submit button. Picking a smiley shows
 * the submit button and stores a rating string in rat, which callFeedbackApi reads later.
 * callFeedbackApi builds the request from Utils, saved preferences and the comment box, and sends
 * it asynchronously with a bearer token. The sheet dismisses itself right after enqueueing, and
 * each callback calls dismiss again.
 */
package com.talnenia.connect.views.quiz

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import com.connect.talnenia.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.hsalf.smilerating.SmileRating
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.feedback.ReqFeedback
import com.talnenia.connect.model.feedback.RespFeedback
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("DEPRECATION")
class FeedBackBottomSheetFragment : BottomSheetDialogFragment(){
    private val utils: Utils by inject()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        val view: View = inflater.inflate(R.layout.fragment_feed_back_bottom_sheet, container, false)

        // Keeps the keyboard hidden when the sheet opens; activity!! throws if the fragment is not
        // attached to an activity.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)


        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SmileRating>(R.id.smile_rating)
            .setOnRatingSelectedListener { level, reselected -> Log.i("hdfskdlf", "kjbkcn") }

        requireView().findViewById<SmileRating>(R.id.smile_rating)
            .setOnSmileySelectionListener(object : SmileRating.OnSmileySelectionListener {
                override fun onSmileySelected(smiley: Int, reselected: Boolean) {
                    // Submit is shown once any smiley is picked, including a reselection.
                    requireView().findViewById<Button>(R.id.btSubmit).visibility = View.VISIBLE
                    // Map the selected smiley index to the rating sent to the server
                    when (smiley) {
                        // Each index from 0 to 4 sends that index plus one, so picking smiley 2
                        // sends "3".
                        0 -> {
                            rat = "1"
                        }

                        1 -> {
                            rat = "2"
                        }

                        2 -> {
                            rat = "3"
                        }

                        3 -> {
                            rat = "4"
                        }

                        4 -> {
                            rat = "5"
                        }

                        else -> {
                            // Any index outside 0–4 falls through to this value.
                            rat = "7"
                        }
                    }
                }
            })

        requireView().findViewById<Button>(R.id.btSubmit).setOnClickListener {
            callFeedbackApi()
        }
    }

    val userService: UserService = ApiUtils.userService
    /**
     * Stays empty until a smiley is picked, and callFeedbackApi sends whatever value it holds.
     */
    var rat: String = ""

    fun callFeedbackApi() {


        // The token is read when the user submits, not when the sheet opens.
        val tokenBearer = "Bearer " + Prefs.getString("token", " ")

        val body = ReqFeedback()
        body.orgId = utils.orgId
        // The comment is read at submit time; requireView throws if the view has already been
        // destroyed.
        body.comment = requireView().findViewById<EditText>(R.id.etFeedback).text.toString()
        // The feedback type and target id come from preferences, so the caller must store them
        // before showing the sheet; otherwise the empty defaults are sent.
        body.feedbackType = Prefs.getString("feedbacktype", "")
        body.feedbackableId = Prefs.getString("feedbackid", "")
        body.source = "mobile"
        body.rating = rat
        body.resolution = ""


        val call: Call<RespFeedback> = userService.postFeedback(tokenBearer, body)
        // The enqueued request runs in the background, and Retrofit delivers these callbacks later
        // on the Android main thread.
        call.enqueue(object : Callback<RespFeedback> {
            override fun onResponse(
                call: Call<RespFeedback>,
                response: Response<RespFeedback>
            ) {
                // Both branches dismiss, so the status code does not change the outcome, and the
                // response body is never read.
                if (response.code() == 200) {

                    dismiss()

                } else {

                    dismiss()
                }

            }

            override fun onFailure(call: Call<RespFeedback>, t: Throwable) {
                dismiss()
            }

        })
        // This runs immediately after enqueue, before either callback fires.
        dismiss()
    }


}
