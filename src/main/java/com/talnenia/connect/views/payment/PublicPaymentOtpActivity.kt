/*
 * Runs a payer's sign-in step before a public payment, with the payer identified either by a phone
 * number and OTP or by an email address and password, as chosen by the isEmail extra. onCreate
 * asks LoginViewModel whether the user exists, and the observed answer sets isRegister and
 * batchId. That answer then either starts email self-registration or requests an OTP. A completed
 * OTP leads to OTP verification plus self-registration for a new user, or to an OTP login for an
 * existing one, while the email path logs in from the Pay button. Both routes into
 * initTransaction, the userResult observer and callSelfRegisterApi, first store a token under
 * temp_token, which initTransaction reads back before asking the server for an order and opening
 * PublicPaymentGatewayActivity.
 */
package com.talnenia.connect.views.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.mukesh.OnOtpCompletionListener
import com.mukesh.OtpView
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.analysis.UserResponse
import com.talnenia.connect.model.payment.ReqInitPublicPaymentGateway
import com.talnenia.connect.model.payment.RespInitPublicPaymentGateway
import com.talnenia.connect.model.selfonboarding.ReqSelfRegister
import com.talnenia.connect.model.selfonboarding.ReqVerifyOtp
import com.talnenia.connect.model.selfonboarding.RespSelfRegister
import com.talnenia.connect.model.selfonboarding.RespVerifyOtp
import com.talnenia.connect.model.selfonboarding.RespVerifyUser
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.login.LoginViewModel
import com.talnenia.connect.utils.Utils

import kotlinx.android.synthetic.main.activity_public_payment_otp.*

import org.json.JSONObject
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PublicPaymentOtpActivity : AppCompatActivity(), OnOtpCompletionListener {

    /**
     * Holds the phone number, or the email address when isEmail is set, since the same Mno extra
     * feeds both the email texts and callEmailSelfRegisterApi's email field.
     */
    var phno: String = ""
    /**
     * Read from the Amount extra, which defaults to 0 when absent, and passed unchanged as
     * paymentAmount to initTransaction.
     */
    var amount: Int = 0
    var note: String = ""

    var name: String = ""
    var instName: String = ""

    var orgId: String = ""

    private val loginViewModel by inject<LoginViewModel>()
    val userService: UserService = ApiUtils.getUserService()

    private val utils by inject<Utils>()

    /**
     * Copied from the verify-user answer in processUserLogin, so it is only meaningful after that
     * answer arrives; both register requests and the gateway intent reuse it.
     */
    var batchId: String = ""

    /**
     * Decides which credential the screen asks for and which LoginViewModel verify and login calls
     * are made.
     */
    var isEmail: Boolean = false

    /**
     * Set from shouldRegister in processUserLogin; onOtpCompleted reads it to choose between
     * registering a new user and logging in an existing one.
     */
    var isRegister: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_public_payment_otp)

        // Mno, Note, Name, InstName and OrgId must all be supplied by the launching intent,
        // because each !! throws NullPointerException when that extra is absent.
        amount = intent.getIntExtra("Amount", 0)
        phno = intent.getStringExtra("Mno")!!
        note = intent.getStringExtra("Note")!!
        name = intent.getStringExtra("Name")!!
        instName = intent.getStringExtra("InstName")!!

        orgId = intent.getStringExtra("OrgId")!!

        isEmail = intent.getBooleanExtra("isEmail", false)

        // The button has two roles. In email mode it submits the typed password; in phone mode it
        // only requests a fresh OTP, because a completed OTP is handled by onOtpCompleted.
        if (isEmail) {
            etEmailPassword.visibility = View.VISIBLE
            otp_view.visibility = View.GONE

            tvVerifyHeader.text = "Verify Password"
            tvInfoText.text = "Enter password associated with email $phno"
            btnPay.text = "Pay"
        } else {
            etEmailPassword.visibility = View.GONE
            otp_view.visibility = View.VISIBLE

            tvVerifyHeader.text = "Verify OTP"
            tvInfoText.text = "Enter the 4-digit OTP we sent to your Phone Number $phno"
            btnPay.text = "Resend OTP"
        }

        otp_view.setOtpCompletionListener(this)

        tvPaying.text = "$phno is paying"
        tvAmount.text = amount.toString()
        tvInstName.text = "to $instName"

        if (note.isNullOrBlank()) {
            mtvNotes.visibility = View.INVISIBLE
        } else {
            mtvNotes.visibility = View.VISIBLE
            mtvNotes.text = note
        }

        // Starts the flow on every onCreate; the verifyUserLiveData observer below picks up the
        // answer and hands it to processUserLogin.
        if (isEmail)
            loginViewModel.verifyUserByEmail(phno, orgId)
        else
            loginViewModel.verifyUserExistence(phno, orgId)

        loginViewModel.verifyUserLiveData.observe(this, { response ->
            if (response != null)
                processUserLogin(response)
        })

        loginViewModel.verifyUserErrorLiveData.observe(this, {
            Toast.makeText(this, "Unable to verify user!", Toast.LENGTH_SHORT).show()
        })

        loginViewModel.otpSendSuccess().observe(this, {
            Toast.makeText(this, "OTP sent successfully", Toast.LENGTH_SHORT).show()
        })

        loginViewModel.loginOtpError().observe(this, { s ->
            Toast.makeText(this, s, Toast.LENGTH_SHORT).show()
        })

        // A non-null login result, from either the password or the OTP login, stores its token as
        // temp_token before initTransaction reads it back.
        loginViewModel.userResult().observe(this, { result ->
            if (result != null) {
                Prefs.putString("temp_token", result.token)
                initTransaction(note, orgId, amount)
            }
        })

        loginViewModel.userError().observe(this, {

        })

        // When isEmail is set, a blank password only shows a toast and makes no server call.
        btnPay.setOnClickListener {
            if (isEmail) {
                if (!etEmailPassword.text.isNullOrBlank())
                    loginViewModel.makeLoginOnServer(
                        phno,
                        etEmailPassword.text.toString(),
                        "loginviaemail"
                    )
                else
                    Toast.makeText(this, "Please enter a valid password", Toast.LENGTH_SHORT).show()
            } else loginViewModel.getOtpFromServer(phno)
        }

    }

    /**
     * For email users who must register, it asks the server to create the account, and the screen
     * text then asks for the password sent by email. That password is later submitted through
     * btnPay like an existing user's. Phone users of either kind get an OTP requested here.
     */
    private fun processUserLogin(loginInfo: RespVerifyUser) {

        isRegister = loginInfo.shouldRegister

        batchId = loginInfo.batchId

        if (isEmail) {
            if (isRegister) {
                callEmailSelfRegisterApi()
                tvInfoText.text = "Enter the password that we sent to your Email $phno"
            } else
                tvInfoText.text = "Enter the password associated with your Email $phno"

        } else loginViewModel.getOtpFromServer(phno)
    }

    /**
     * A null OTP is ignored. The keyboard is hidden before either network call so it does not
     * cover the toasts and the next screen.
     */
    override fun onOtpCompleted(otp: String?) {

        if (otp != null) {
            if (isRegister) {
                val view: View = this.window.decorView.rootView
                hideKeyboard(view)
                callVerifyOtp(otp)
            } else {
                val view: View = this.window.decorView.rootView
                hideKeyboard(view)
                loginViewModel.makeLoginOnServer(phno, otp, "loginviaotp")
            }
        }
    }

    /**
     * The token comes from the temp_token preference rather than a parameter, so a caller must
     * store it first, as the userResult observer and callSelfRegisterApi do.
     */
    fun initTransaction(notes: String, orgId: String, amount: Int) {

        val tok = Prefs.getString("temp_token", "")

        val newTrans = ReqInitPublicPaymentGateway().apply {
            amountNotes = notes
            this.orgId = orgId
            paymentAmount = amount
        }
        userService.initPublicPaymentGateway(tok, newTrans)
            .enqueue(object : Callback<RespInitPublicPaymentGateway> {
                override fun onResponse(
                    call: Call<RespInitPublicPaymentGateway>,
                    response: Response<RespInitPublicPaymentGateway>
                ) {

                    // An error response has no body; it shows the error toast and stops here.
                    val resp = response.body()
                    if (resp == null) {
                        Toast.makeText(
                            this@PublicPaymentOtpActivity,
                            "Error while initiating transaction",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    // The order id and amount come from the server's reply, while orgId, notes and
                    // batchId are forwarded from this screen.
                    val intent = Intent(
                        this@PublicPaymentOtpActivity,
                        PublicPaymentGatewayActivity::class.java
                    )
                    intent.putExtra("orderId", resp.razorpayOrderId)
                    intent.putExtra("amount", resp.amount)
                    intent.putExtra("orgId", orgId)
                    intent.putExtra("amountNotes", notes)
                    intent.putExtra("batchId", this@PublicPaymentOtpActivity.batchId)
                    // Clears the OTP box so the field is empty if the user comes back to this
                    // screen.
                    otp_view.setText("")
                    startActivity(intent)
                }

                override fun onFailure(call: Call<RespInitPublicPaymentGateway>, t: Throwable) {
                    Toast.makeText(
                        this@PublicPaymentOtpActivity,
                        "Error while initiating transaction",
                        Toast.LENGTH_SHORT
                    ).show()
                }

            })
    }

    /**
     * Runs only after callVerifyOtp succeeds. A blank name becomes "Student", so for example a
     * Name extra of "" registers as "Student", and email and city are sent empty for a phone
     * sign-up.
     */
    fun callSelfRegisterApi() {
        val newInst = ReqSelfRegister().apply {
            batchId = this@PublicPaymentOtpActivity.batchId
            orgId = this@PublicPaymentOtpActivity.orgId
            if (this@PublicPaymentOtpActivity.name.isNullOrBlank())
                this.name = "Student"
            else this.name = this@PublicPaymentOtpActivity.name

            this.params = "Student"
            this.phone = phno
            this.email = ""
            this.city = ""
        }
        userService.registerNewUserV2(newInst)
            .enqueue(object : Callback<UserResponse> {
                override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                    Log.i("failed", "failed")
                }

                override fun onResponse(
                    call: Call<UserResponse>,
                    response: Response<UserResponse>
                ) {
                    // Only status 200 counts as success, so a 201 reply, for example, takes the
                    // error toast branch; on success the returned token becomes temp_token and the
                    // payment starts.
                    if (response.code() == 200) {
                        val resp = response.body()!!
                        Prefs.putString("temp_token", resp.token)
                        initTransaction(note, orgId, amount)
                    } else Toast.makeText(
                        this@PublicPaymentOtpActivity,
                        "Error registering user",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }

    /**
     * Unlike initTransaction, this reads the "token" preference and sends it with a "Bearer "
     * prefix, so a stored token abc becomes the header value "Bearer abc".
     */
    fun callVerifyOtp(otp: String) {

        val token = Prefs.getString("token", " ")
        val bearer = "Bearer $token"
        val verifyOtp = ReqVerifyOtp().apply {
            mobile = phno
            this.otp = otp
        }
        userService.verifyOtp(bearer, verifyOtp).enqueue(object : Callback<RespVerifyOtp> {
            override fun onFailure(call: Call<RespVerifyOtp>, t: Throwable) {
                Toast.makeText(
                    this@PublicPaymentOtpActivity,
                    "Failed to verify OTP",
                    Toast.LENGTH_SHORT
                ).show()
            }

            override fun onResponse(
                call: Call<RespVerifyOtp>,
                response: Response<RespVerifyOtp>
            ) {
                if (response.code() == 200) {
                    val resp = response.body()!!
                    // A 200 status alone is not enough: the body's type must equal "success"
                    // before registration continues.
                    if (resp.type == "success") {
                        Toast.makeText(
                            this@PublicPaymentOtpActivity,
                            "OTP verified successfully",
                            Toast.LENGTH_SHORT
                        ).show()
                        callSelfRegisterApi()
                    } else {
                        Toast.makeText(
                            this@PublicPaymentOtpActivity,
                            "Failed to verify OTp",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else
                    Toast.makeText(
                        this@PublicPaymentOtpActivity,
                        "Failed to verify OTP",
                        Toast.LENGTH_SHORT
                    ).show()
            }
        })
    }

    /**
     * Registers by email instead of phone, sending the address in the email field. On success it
     * only shows the server's message and does not start the payment; that happens after the later
     * password login.
     */
    fun callEmailSelfRegisterApi() {
        val newInst = ReqSelfRegister().apply {
            batchId = this@PublicPaymentOtpActivity.batchId
            orgId = this@PublicPaymentOtpActivity.orgId
            if (this@PublicPaymentOtpActivity.name.isNullOrBlank())
                this.name = "Student"
            else this.name = this@PublicPaymentOtpActivity.name

            this.email = phno
            this.city = ""
        }
        userService.registerNewUserViaEmail(newInst)
            .enqueue(object : Callback<RespSelfRegister> {
                override fun onFailure(call: Call<RespSelfRegister>, t: Throwable) {
                    Toast.makeText(
                        this@PublicPaymentOtpActivity,
                        "Error registering user",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onResponse(
                    call: Call<RespSelfRegister>,
                    response: Response<RespSelfRegister>
                ) {
                    if (response.code() == 200) {
                        val resp = response.body()!!
                        Toast.makeText(
                            this@PublicPaymentOtpActivity,
                            resp.message,
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        val errorMessage = response.errorBody()!!
                        val error = errorMessage.string()
                        // Prefer the server's "message" field, fall back to the HTTP status message
                        try {
                            // The JSONObject constructor throws on a body that is not JSON, and
                            // get throws when the key is absent, so both cases land in the catch.
                            val jsonObject = JSONObject(error)
                            val msg = jsonObject.get("message").toString()
                            Toast.makeText(
                                this@PublicPaymentOtpActivity,
                                msg,
                                Toast.LENGTH_SHORT
                            ).show()
                        } catch (e: Exception) {
                            val message = response.message()
                            Toast.makeText(
                                this@PublicPaymentOtpActivity,
                                message,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            })
    }

    /**
     * Uses the window token of the view passed in, which here is always the activity's root view,
     * and passes 0 for the flags.
     */
    protected fun hideKeyboard(view: View) {
        val inputMethodManager: InputMethodManager =
            getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
