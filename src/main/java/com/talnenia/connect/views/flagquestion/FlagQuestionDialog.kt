/*
 * A bottom sheet that lets the user report a problem with the current quiz question. Tapping
 * submit folds the typed feedback and three switch states into one text in `body`, then
 * `callFlagQuestionsApi` sends it. The request also carries the question id and type held on
 * `MainQuizActivity` and the organization id from the injected `Utils`. `body` is shared between
 * the click handler and the API call, so it must be filled before the call is made. The sheet
 * closes itself after a 200 response or a network failure.
 */
package com.talnenia.connect.views.flagquestion

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import com.connect.talnenia.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.flagquestion.ReqFlagQuestion
import com.talnenia.connect.model.flagquestion.RespFlagQuestion
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.quiz.MainQuizActivity
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.HttpURLConnection

class FlagQuestionDialog : BottomSheetDialogFragment() {

    private val utils: Utils by inject()
    val userService: UserService = ApiUtils.userService
    var body = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_flag_questions, container, false)
        // Starts the host activity's keyboard hidden while the sheet opens; `activity!!` throws if
        // the fragment is not attached at this point.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.btSubmit)!!.setOnClickListener {
            val imm =
                requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Flips keyboard visibility rather than setting it, so whether the keyboard shows or
            // hides depends on its state at the moment of the tap.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)

            // Example: feedback "Typo" with only the first switch on gives "Typo  Subject is
            // incorrect:true  Question is incorrect:false  Options are incorrect:false".
            body =
                view.findViewById<EditText>(R.id.etFeedback).text.toString() + "  Subject is incorrect:" + view.findViewById<SwitchCompat>(
                    R.id.swOne
                ).isChecked + "  Question is incorrect:" + view.findViewById<SwitchCompat>(R.id.swTwo).isChecked + "  Options are incorrect:" + view.findViewById<SwitchCompat>(
                    R.id.swThree
                ).isChecked
            callFlagQuestionsApi()
        }
        view.findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()

        // The dialog and its window exist by `onStart`, so the full-screen size is applied here;
        // either `!!` throws if the dialog or its window is missing.
        val window: Window = dialog!!.window!!
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

    }

    fun callFlagQuestionsApi() {
        // With no stored token the header becomes "Bearer" followed by two spaces, and the request
        // is still sent.
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqFlagQuestion =  ReqFlagQuestion()
        reqFlagQuestion.comment = body
        // Id and type are read from `MainQuizActivity` at send time, so the request reflects
        // whatever question that activity last stored.
        reqFlagQuestion.flagableId = MainQuizActivity.queId
        reqFlagQuestion.flagableType = MainQuizActivity.queType
        reqFlagQuestion.status = true
        reqFlagQuestion.orgId = utils.orgId
        userService.flagQuestions(token, reqFlagQuestion).enqueue(object : Callback<RespFlagQuestion> {
            override fun onFailure(call: Call<RespFlagQuestion>, t: Throwable) {
                // The reply can arrive after the sheet was closed; without this check `context`
                // could be null and `dismiss` would act on a detached fragment.
                if (!isAdded) return
                Toast.makeText(context, "flag question unsuccessfull", Toast.LENGTH_SHORT).show()
                dismiss()
            }

            override fun onResponse(call: Call<RespFlagQuestion>, response: Response<RespFlagQuestion>) {
                if (!isAdded) return
                // Only status 200 counts as success; any other code leaves the sheet open and
                // shows no message.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    Toast.makeText(context, "flag question successfully", Toast.LENGTH_SHORT).show()
                    dismiss()
                }
            }
        })
    }
}
