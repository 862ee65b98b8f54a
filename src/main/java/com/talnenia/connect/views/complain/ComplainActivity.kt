/*
 * Runs a scripted chat for filing a complaint. The user taps one of seven category buttons, then
 * types and uploads a message, then answers a yes/no question on anonymity, and only that answer
 * sends the complaint to the server. Every step appends lines to the shared `list` and calls
 * `setRv`, which redraws the whole transcript. The fields `type`, `message` and `anonymous` are
 * filled in that order and read together by `callStoreComplainApi`.
 */
package com.talnenia.connect.views.complain

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.complain.ReqStoreComplain
import com.talnenia.connect.model.complain.RespStoreComplain
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils

import kotlinx.android.synthetic.main.activity_complain.*

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ComplainActivity : AppCompatActivity() {
    private val toolbarHelper by inject<ToolbarHelper>()
    private val utils by inject<Utils>()
    /**
     * Each category flag is read only by its own button. The shared `selected` flag is set by
     * whichever button is tapped first, and after that every category button does nothing for the
     * life of the activity.
     */
    var fees = false
    var grevience = false
    var student = false
    var faculty = false
    var admin = false
    var management = false
    var misc = false
    var selected = false
    /**
     * This is the category code sent as the complaint type: 0 fees, 1 grievance, 2 students, 3
     * faculty, 4 administration, 5 management and 6 miscellaneous, set by the button that was
     * tapped.
     */
    var type = 0
    /**
     * Holds the chat transcript in order. It only grows, and each `setRv` call binds a new adapter
     * to this same list.
     */
    lateinit var list: MutableList<String>
    val userService: UserService = ApiUtils.getUserService()
    /**
     * The yes and no handlers overwrite this just before each send, so its starting value never
     * reaches the server.
     */
    var anonymous = true
    var count = 1
    /**
     * This is set only by a successful upload, and `callStoreComplainApi` refuses to send while it
     * is blank.
     */
    var message: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complain)
        val ctx = this
        tvToolbarHeading.text = "Register Complaint"

        btToolbarBack.setOnClickListener({
            onBackPressed()
        })
        // The list must exist before any click listener below appends to it.
        list = ArrayList()

        // All seven category handlers follow the same pattern. For example, tapping Faculty sets
        // type 3, hides the selection row, appends the concern line and the prompt, redraws the
        // chat and shows the reply box.
        btFees.setOnClickListener({
            if (!fees && !selected) {
                type = 0
                fees = true
                selected = true
                llSelection.visibility = View.GONE
                list.add("I have concern regarding Fee.")
                list.add("Please elaborate your concern.   ")
                setRv(list)
                rl_replyLayout.visibility = View.VISIBLE
            }
        })

        btGreviences.setOnClickListener({
            if (!grevience && !selected) {
                type = 1
                grevience = true
                selected = true
                llSelection.visibility = View.GONE
                list.add("I have concern regarding Grievance.")
                list.add("Please elaborate your concern.   ")
                setRv(list)
                rl_replyLayout.visibility = View.VISIBLE
            }
        })

        btStudents.setOnClickListener({
            if (!student && !selected) {
                type = 2
                student = true
                selected = true
                llSelection.visibility = View.GONE
                list.add("I have concern regarding Students.")
                list.add("Please elaborate your concern.   ")
                setRv(list)
                rl_replyLayout.visibility = View.VISIBLE
            }
        })

        btFaculty.setOnClickListener({
            if (!faculty && !selected) {
                type = 3
                faculty = true
                selected = true
                llSelection.visibility = View.GONE
                list.add("I have concern regarding Faculty.")
                list.add("Please elaborate your concern.   ")
                setRv(list)
                rl_replyLayout.visibility = View.VISIBLE
            }
        })

        btAdmin.setOnClickListener({
            if (!admin && !selected) {
                type = 4
                admin = true
                selected = true
                llSelection.visibility = View.GONE
                list.add("I have concern regarding Administration.")
                list.add("Please elaborate your concern.   ")
                setRv(list)
                rl_replyLayout.visibility = View.VISIBLE
            }
        })

        btManagement.setOnClickListener({
            if (!management && !selected) {
                type = 5
                management = true
                selected = true
                llSelection.visibility = View.GONE
                list.add("I have concern regarding Management.")
                list.add("Please elaborate your concern.   ")
                setRv(list)
                rl_replyLayout.visibility = View.VISIBLE
            }
        })

        btMisc.setOnClickListener({
            if (!misc && !selected) {
                type = 6
                misc = true
                selected = true
                llSelection.visibility = View.GONE
                list.add("I have concern regarding Miscellaneous.")
                list.add("Please elaborate your concern.   ")
                setRv(list)
                rl_replyLayout.visibility = View.VISIBLE
            }
        })

        // The message is rejected when it is empty or starts with a space. For example, " help"
        // shows the toast, while "help " and "\nhelp" are accepted.
        btUpload.setOnClickListener(View.OnClickListener {
            if (!(et_enter_message.text.toString().length <= 0
                            || et_enter_message.text.toString().get(0) == ' ')) {
                rl_replyLayout.visibility = View.INVISIBLE
                // The text is captured here before the field is cleared below, because clearing it
                // first would leave nothing to store or send.
                message = et_enter_message.text.toString()
                list.add(et_enter_message.text.toString())
                list.add("We have successfully recorded your complaint, will get back to you shortly.\nThanks for your time!!")
                et_enter_message.text.clear()
                setRv(list)
                // This shows the anonymity question, which is the only way on to the send step.
                llAno.visibility = View.VISIBLE
            } else {
                Toast.makeText(ctx, "Please enter your complain in detail", Toast.LENGTH_SHORT).show()
            }
        })

        // Yes and No differ only in the flag they set and the line they append. Both hide the
        // question, record the answer and send at once.
        btYes.setOnClickListener({
            llAno.visibility = View
                    .GONE
            anonymous = true
            list.add("Yes, I would like to be anonymous")
            setRv(list)
            callStoreComplainApi()
        })

        btNo.setOnClickListener({
            llAno.visibility = View
                    .GONE
            anonymous = false
            list.add("No, I don't want to be anonymous")
            setRv(list)
            callStoreComplainApi()
        })
    }

    fun callStoreComplainApi() {
        val complain = ReqStoreComplain()
        // The stored token is sent as a Bearer authorization value.
        val token = "Bearer " + Prefs.getString("token", " ")
        // This catches text that passed the upload check but is only whitespace. For example, "\n"
        // does not start with a space, yet it is blank here, so a snack is shown and nothing is
        // sent.
        if (message.isNotBlank()) {
            complain.type = type
            complain.anonymous = anonymous
            complain.body = message
            complain.orgId = Prefs.getString("my_organization", "")
            // The call is asynchronous. Retrofit on Android delivers these callbacks on the main
            // thread, which is what allows them to touch the views directly.
            userService.storeComplain(token, complain).enqueue(object : Callback<RespStoreComplain> {
                override fun onResponse(call: Call<RespStoreComplain>, response: Response<RespStoreComplain>) {
                    // Only an exact 200 response shows the success snackbar. Any other code, and
                    // any network failure, shows an error and offers the anonymity choice again.
                    if (response.code() == 200) {
                        utils.showSnack("Complain submitted successfully", rl_complain)
                    } else {
                        utils.showSnack("Complain could not be submitted, please try again", rl_complain)
                        // Showing the question again lets the user tap Yes or No once more. That
                        // appends another answer line and resends the same `message`, `type` and
                        // the new anonymity choice.
                        llAno.visibility = View.VISIBLE
                    }
                }

                // A network or conversion failure is handled the same way as a non-200 reply.
                override fun onFailure(call: Call<RespStoreComplain>, t: Throwable) {
                    utils.showSnack("Complain could not be submitted, please try again", rl_complain)
                    llAno.visibility = View.VISIBLE
                }
            })
        } else {
            utils.showSnack("Complain body is mandatory", rl_complain)
        }
    }

    /**
     * This is called after every append. It rebuilds the layout manager and creates a new adapter
     * instead of notifying the old one, so the whole transcript is rebound each time.
     */
    fun setRv(list: List<String>) {
        rvComplain.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Chat items are not selectable, so the listener does nothing
        rvComplain.adapter = ComplainAdapter(this, list, object : ChapterSelectListner {
            override fun onChapterSelect(position: Int) {
            }
        })
    }

    /**
     * Hides the soft keyboard for the window that holds the given view, passing no flags.
     */
    protected fun hideKeyboard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
