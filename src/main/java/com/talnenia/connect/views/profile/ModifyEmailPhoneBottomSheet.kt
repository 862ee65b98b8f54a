/*
 * Bottom sheet that changes the signed-in user's email or phone number, chosen by type being
 * "email" or "phone". Email is validated locally and sent straight to modifyEmailPhone. Phone
 * first asks loginViewModel for an OTP; its success observer reveals the OTP entry and starts a
 * 45-second resend countdown. The finished OTP, filled in by hand or by a SetOtpEvent from
 * EventBus while the sheet is started, is sent with latestPhone through modifyEmailPhone. After a
 * 200 response it posts DismissEvent(0) and closes. Other results only show a toast.
 */
package com.talnenia.connect.views.profile

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.mukesh.OtpView
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.ResponseMessage
import com.talnenia.connect.model.profile.ReqModifyEmailPassword
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.ui.login.LoginViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.DismissEvent
import com.talnenia.connect.utils.events.SetOtpEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * type and input are vars so that a sheet rebuilt through the no-argument constructor can restore
 * them in onCreate from the values written by onSaveInstanceState.
 */
class ModifyEmailPhoneBottomSheet(var type: String, var input: String) :
    RoundedBottomSheetDialogFragment() {
    constructor() : this("", "")

    /**
     * Restores type and input only when a saved state holds them, and otherwise keeps the
     * constructor values.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.getString("type")?.let { type = it }
        savedInstanceState?.getString("input")?.let { input = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("type", type)
        outState.putString("input", input)
    }

    private var timer: CountDownTimer? = null
    private val utils: Utils by inject()
    private val loginViewModel by inject<LoginViewModel>()
    val userService = ApiUtils.getUserService()
    /**
     * Holds the number the OTP belongs to: input at first, then the field text whenever the main
     * button requests an OTP. OTP completion submits this value, not the current field text.
     */
    var latestPhone: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.modify_email_phone_fragment, container, false)
    }

    /**
     * Title and hint are built from type, so "email" gives the title "Modify email".
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvModifyTitle).text = "Modify" + " " + type
        view.findViewById<TextInputLayout>(R.id.etModifyField).hint = type
        view.findViewById<TextInputEditText>(R.id.etField).setText(input)
        // Only the phone flow relabels the button and fills in the OTP prompt. A blank starting
        // number falls back to the generic string resource.
        if (type == "phone") {
            view.findViewById<MaterialButton>(R.id.btnModify).text = "Get OTP"
            latestPhone = input
            if (input.isBlank())
                view.findViewById<TextView>(R.id.tvPhoneTextModify).text =
                    getString(R.string.enter_the_otp_we_sent_to_your_mobile_number)
            else
                view.findViewById<TextView>(R.id.tvPhoneTextModify).text =
                    "Enter the OTP we sent to your mobile number ending in " + input

        }
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener {

            dismiss()
        }
        // Fires once the OTP view reports a complete code. The email is passed blank so that only
        // phone and otp go into the request.
        view.findViewById<OtpView>(R.id.otp_view).setOtpCompletionListener { otp ->
            modifyEmailPhone("", latestPhone, otp)
        }
        // Blank and badly formatted input set an error on the field and stop. Valid email is
        // submitted at once, and a valid phone only triggers the OTP request.
        view.findViewById<MaterialButton>(R.id.btnModify).setOnClickListener {
            if (type == "email") {

                view.findViewById<TextInputEditText>(R.id.etField).let {
                    if (!it.text!!.isBlank()) {
                        if (utils.isValidEmail(it.text.toString())) {
                            modifyEmailPhone(it.text.toString(), "", "")

                        } else {
                            it.error = "Invalid email format"
                        }
                    } else {
                        it.error = "Email is Mandatory"
                    }
                }
            } else if (type == "phone") {
                view.findViewById<TextInputEditText>(R.id.etField).let {
                    if (!it.text!!.isBlank()) {
                        if (utils.isValidMobile(it.text.toString())) {
                            latestPhone = it.text.toString()
                            loginViewModel.getOtpFromServer(it.text.toString())
                        } else {
                            it.error = "Invalid phone number format"
                        }
                    } else {
                        it.error = "Phone Number is Mandatory"
                    }
                }
            }


        }
        // Runs on each OTP success: shows the OTP row, hides the main button (INVISIBLE keeps its
        // space) and restarts the countdown.
        loginViewModel.otpSendSuccess().observe(this) {
            view.findViewById<LinearLayout>(R.id.llOtp).visibility = View.VISIBLE
            view.findViewById<MaterialButton>(R.id.btnModify).visibility = View.INVISIBLE
            startTimer()
        }
        loginViewModel.loginOtpError().observe(this) {
            utils.showError(
                "Error sending OTP"
            )
        }


    }

    /**
     * Disables resend and cancels any running timer before creating a new one, so only one
     * countdown updates the button.
     */
    private fun startTimer() {
        view?.findViewById<MaterialButton>(R.id.btnModfyResend)?.isEnabled = false

        timer?.cancel()
        // Ticks once per second for 45 s. The label shows whole seconds left, so 30500 ms
        // remaining reads "Resend in 30 sec".
        timer = object : CountDownTimer(45000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                view?.findViewById<MaterialButton>(R.id.btnModfyResend)?.setText(
                    "Resend in " + (millisUntilFinished / 1000).toInt() + " sec"
                )
            }

            // The resend listener is attached only when the countdown ends. It checks the field
            // again, requests a new OTP and clears the typed code. A new OTP success then restarts
            // the countdown through the observer above.
            override fun onFinish() {
                view?.findViewById<MaterialButton>(R.id.btnModfyResend)?.isEnabled = true
                view?.findViewById<MaterialButton>(R.id.btnModfyResend)?.setText(
                    "Resend OTP"
                )
                view?.findViewById<MaterialButton>(R.id.btnModfyResend)?.setOnClickListener {
                    view?.findViewById<TextInputEditText>(R.id.etField).let {
                        if (!it?.text?.isBlank()!!) {
                            if (utils.isValidMobile(it.text.toString())) {
                                loginViewModel.getOtpFromServer(it.text.toString())
                            } else {
                                it.error = "Invalid phone number format"
                            }
                        } else {
                            it.error = "Phone Number is Mandatory"
                        }
                    }
                    view?.findViewById<OtpView>(R.id.otp_view)?.setText("")
                    timer?.cancel()


                }
            }
        }.start()

    }

    /**
     * Fills only the non-blank fields of the request, so one call sends either email alone or
     * phone plus otp. The user id and bearer token come from Prefs.
     */
    fun modifyEmailPhone(email: String, phone: String, otp: String) {
        val token = "Bearer " + Prefs.getString("token", " ")
        val password = ReqModifyEmailPassword()
        if (!email.isBlank()) {
            password.email = email
        }
        if (!phone.isBlank()) {
            password.phone = phone
        }
        if (!otp.isBlank())
            password.otp = otp
        password.userId = Prefs.getString("user_id", "")

        userService.updateEmailAndPhone(token, password).enqueue(object :
            Callback<ResponseMessage?> {
            override fun onResponse(
                call: Call<ResponseMessage?>,
                response: Response<ResponseMessage?>
            ) {
                // Only status 200 counts as success. The DismissEvent is posted before the sheet
                // closes, and dismiss is skipped if the fragment is already detached.
                if (response.code() == 200) {
                    val message = response.body()!!
                    context?.let { Toast.makeText(it, message.message, Toast.LENGTH_SHORT).show() }
                    EventBus.getDefault().post(DismissEvent(0))
                    if (isAdded) this@ModifyEmailPhoneBottomSheet.dismiss()

                } else {
                    // The response can arrive after the sheet is gone, so a missing context ends
                    // the method. Otherwise the error body's "message" field is shown, or "Failed
                    // to update" if it cannot be read as JSON.
                    if (context == null) return
                    val er = response.errorBody()!!.string()
                    try {
                        val `object` = JSONObject(er)
                        val mess = `object`["message"].toString()
                        Toast.makeText(context, mess, Toast.LENGTH_SHORT).show()
                    } catch (e: Exception) {
                        Toast.makeText(context, "Failed to update", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseMessage?>, t: Throwable) {
                context?.let { Toast.makeText(it, "Something went wrong", Toast.LENGTH_SHORT).show() }
            }
        })
    }

    /**
     * Lets an OTP from elsewhere in the app fill the OTP view. This only works while the sheet is
     * registered between onStart and onStop.
     */
    @Subscribe
    fun onSetOtpEvent(event: SetOtpEvent) {
        view?.findViewById<OtpView>(R.id.otp_view)?.setText(event.otp)
    }

    /**
     * Registration is tied to onStart and onStop, so events posted while the sheet is stopped do
     * not reach it.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Stops the countdown so it no longer ticks after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()

    }
}
