/*
 * Runs phone-number OTP login. At start, the app's package name is sent to the server to fetch the
 * organisation id, branding and related organisations; the Get OTP button repeats that fetch and,
 * once an id is known, asks the view model to send an OTP. A completed OTP entry triggers a
 * user-existence check. Users flagged for registration go to OrgBatchesActivity; others are logged
 * in with the phone and OTP, and the result is copied into Prefs and Hawk before moving to
 * SelectOrganisation. Incoming SMS arrive through EventBus and the SMS user-consent flow, which
 * fills the OTP field.
 */
package com.talnenia.connect.ui.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.mukesh.OnOtpCompletionListener
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.data.model.analysis.Roles
import com.talnenia.connect.data.model.analysis.UserResponse
import com.talnenia.connect.data.model.user.Organisation
import com.talnenia.connect.model.selfonboarding.ReqOrgId
import com.talnenia.connect.model.selfonboarding.RespOrgId
import com.talnenia.connect.model.selfonboarding.RespVerifyUser
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.ui.login.AuthActivity.SmsRetrievedEvent
import com.talnenia.connect.ui.organisation.SelectOrganisation
import com.talnenia.connect.utils.StoreList
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.featuremodule.ModuleNavigationHelper
import com.talnenia.connect.views.payment.PublicPaymentInputActivity
import com.talnenia.connect.views.selfonboarding.OrgBatchesActivity

import kotlinx.android.synthetic.main.activity_otp_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OtpLoginActivity : AppCompatActivity(), OnOtpCompletionListener{

    /**
     * Its LiveData results drive every screen transition after an OTP is requested.
     */
    private val loginViewModel by inject<LoginViewModel>()
    private val utils by inject<Utils>()
    /**
     * Read by processUserLogin when it calls makeLoginOnServer with the phone number and this
     * code.
     */
    private var userOtp = ""
    private lateinit var smsRetrieverClient: SmsRetrieverClient
    /**
     * Countdown created by startTimer, kept here so onDestroy can cancel it.
     */
    private var timer: CountDownTimer? = null

    /**
     * Called by the OTP view once all digits are entered; a null value is ignored. The existence
     * check uses the orgId from fetchOrgFromPkg, which stays empty until that request has returned
     * an id.
     */
    override fun onOtpCompleted(otp: String?) {
        if (otp != null) {
            loginViewModel.verifyUserExistence(phone_number_otp.text.toString(),orgId)
            Toast.makeText(this, "Verifying Otp", Toast.LENGTH_SHORT).show()
            userOtp = otp
        }
    }

    /**
     * Retrofit service used only by fetchOrgFromPkg in this class.
     */
    val userService = ApiUtils.getUserService()
    private var tcMno = ""
    private val TAG = "OtpLoginActivityTAG"

    @SuppressLint("CheckResult", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp_login)

        // Loads branding and the organisation list without asking for an OTP; the Get OTP button
        // repeats the call with false, so the OTP request waits until an id has arrived.
        fetchOrgFromPkg(true)


        otp_view.setOtpCompletionListener(this)
        // productid keeps its empty default when the launching intent has no such extra.
        if (intent.getStringExtra("productid") != null)
            productid = intent.getStringExtra("productid")!!

        tvPublicPayment.setOnClickListener {

            startActivity(Intent(this,PublicPaymentInputActivity::class.java))
        }

        getOtp.setOnClickListener {
            // Only emptiness is checked; the number is sent as typed. The hidden button comes back
            // through loginOtpError or when the timer finishes.
            if (phone_number_otp.text!!.isNotEmpty()) {
                getOtp.visibility = View.GONE
                progress.visibility = View.VISIBLE
                fetchOrgFromPkg(false)
                getOtp.text = getString(R.string.resend_otp)
                startTimer()
            } else {
                Toast.makeText(this, "Please enter phone number!", Toast.LENGTH_SHORT).show()
            }
        }

        // The consent listener starts once per onCreate; matching messages arrive later as
        // SmsRetrievedEvent through onEvent.
        smsRetrieverClient = SmsRetriever.getClient(this)
        startSmsListener()

        btLoginusingPassword.setOnClickListener {
            startActivity(Intent(this,AuthActivity::class.java))
        }

        tvEmailLogin.setOnClickListener {
            startActivity(Intent(this,LoginViaEmailActivity::class.java))
        }

        openStoreOtpLogin.setOnClickListener {
            ModuleNavigationHelper.installAndLaunchModule(
                this,
                "marketPlace",
                "com.talnenia.marketplace.ui.privatestore.view.PrivateStoreLandingActivity"
            )
        }

        // Result of the existence check started in onOtpCompleted; null values are skipped.
        loginViewModel.verifyUserLiveData.observe(this, {
            it?.let { it1 -> processUserLogin(it1) }
        })

        loginViewModel.verifyUserErrorLiveData.observe(this, {
            Toast.makeText(this, "Unable to verify user!", Toast.LENGTH_SHORT).show()
        })


        // Final result of makeLoginOnServer: a null user shows an error; otherwise session data is
        // persisted and the user moves to SelectOrganisation.
        loginViewModel.userResult().observe(
            this,
            { user: UserResponse? ->
                if (user == null) {
                    utils.showError("Unable to get user")
                } else {
                    Prefs.putString("token", user.token)
                    Prefs.putBoolean("loggedIn", true)
                    Prefs.putString("user_id", user.user.userId)
                    Prefs.putString("userName", user.user.name)
                    utils.showMessage("Welcome ")
                    // Builds two lookups keyed by organisation id: map holds each amount and is
                    // saved through StoreList, while orgMap holds the whole Organisation for Hawk.
                    // A repeated id keeps the last entry.
                    for(i in 0..user.user.organisations.size-1){
                        map.put(user.user.organisations.get(i).id, user.user.organisations.get(i).amount)
                        orgMap.put(user.user.organisations.get(i).id, user.user.organisations.get(i))
                    }
                    StoreList.saveMap(map, this)
                    Hawk.put("orgmap", orgMap)
                    Hawk.put("organisation",user.user.organisations)
                    // Reads the id list that fetchOrgFromPkg stores, so that request must have
                    // succeeded earlier. Example: with allowed ids [A, B], an active role for C
                    // and an inactive role for A are both dropped.
                    val allowedOrgList = Hawk.get<ArrayList<String>>("allorgforpackage")
                    val roles = ArrayList<Roles>()
                    for (i in 0..user.user.roles.size-1) {

                        if(allowedOrgList.contains(user.user.roles[i].orgId) && user.user.roles[i].active){
                            roles.add(user.user.roles[i])
                        }
                    }
                    Hawk.put("roleslist", roles)
                    Log.i("org_id",user.user.organisations.toString())
                    Prefs.putString("userName", user.user.name)
                    Prefs.putString("usercity", user.user.extras.city)
                    Prefs.putString("userstate", user.user.extras.state)
                    Prefs.putString("userImage", user.user.extras.avatar)
                    Prefs.putString("token", user.token)
                    Prefs.putString("user_id", user.user.userId)
                    Prefs.putBoolean("NotShownWelcomeActivity", true)
                    Prefs.putString("address", user.user.extras.address)
                    Prefs.putString("fathresname", user.user.extras.fathersName)
                    Prefs.putString("email", user.user.extras.email)
                    // Sends the stored push token, or an empty string when none is saved.
                    loginViewModel.sendTokenOnServer(Prefs.getString("firebase_token", ""))
                    val intent = Intent(this,SelectOrganisation::class.java)
                    Prefs.putBoolean("NotShownWelcomeActivity",true)
                    // Passes the phone number as typed to SelectOrganisation under the key Mno.
                    intent.putExtra("Mno",phone_number_otp.text.toString())
                    startActivity(intent)
                    finish()
                }

            }
        )

        // The exact text Not Registered sends the user to onboarding instead of showing the error.
        loginViewModel.userError().observe(
            this,
            { event: String? ->
                if (event != null) {
                    if(event == "Not Registered") {
                        startActivity(Intent(this, OrgBatchesActivity::class.java))
                        finish()
                    }else{
                        utils.showError(event)
                    }
                }
            }


        )


        // The OTP request succeeded: reveal the OTP field and move focus from the phone field to
        // it.
        loginViewModel.otpSendSuccess().observe(this, {
            Toast.makeText(this, "OTP sent successfully", Toast.LENGTH_SHORT).show()
            clearOtp()
            otp_view.visibility = View.VISIBLE
            progress.visibility = View.GONE
            if (!otp_view.isFocused) {
                phone_number_otp.clearFocus()
                otp_view.requestFocus()
            }
        })

        // Error text from the OTP request is shown as given, and the Get OTP button returns so the
        // user can retry.
        loginViewModel.loginOtpError().observe(this, {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            getOtp.visibility = View.VISIBLE
            progress.visibility = View.GONE
            clearOtp()
        })

        // Only the message otp_verified produces feedback; any other message is ignored.
        loginViewModel.loginOtpSuccess().observe(this, {
            val data = it.message

            if (data.contentEquals("otp_verified")) {
                utils.showMessage("Otp Verification Successful")
                clearOtp()
            }

        })
    }

    private fun clearOtp() {
        otp_view.setText("")
    }

    /**
     * If shouldRegister is set, new users go to OrgBatchesActivity. Otherwise this logs in with
     * the typed phone, the stored userOtp and the loginviaotp mode, and the answer arrives in the
     * userResult observer.
     */
    private fun processUserLogin(loginInfo: RespVerifyUser) {
        run {
            if (loginInfo.shouldRegister) {
                startActivity(Intent(this@OtpLoginActivity, OrgBatchesActivity::class.java))
                finish()
            } else {
                loginViewModel.makeLoginOnServer(
                    phone_number_otp.text.toString(),
                    userOtp,
                    "loginviaotp"
                )
            }

        }

    }

    /**
     * Returns ANDROID_ID on Android O and later. If that lookup throws, and on earlier versions,
     * it falls back to the sum of seven Build field lengths, each taken mod 10, so the fallback is
     * a number from 0 to 63. Example: lengths 7, 6, 12, 9, 20, 6 and 8 give 7+6+2+9+0+6+8 = 38.
     */
    fun getUUID(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val deviceId: String
        deviceId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Settings.Secure.getString(
                    context.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
            } catch (e: Exception) {
                ((Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.DEVICE.length % 10
                        + Build.DISPLAY.length % 10 + Build.HOST.length % 10
                        + Build.MANUFACTURER.length % 10 + Build.ID.length % 10)).toString()
            }
        } else {
            ((Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.DEVICE.length % 10
                    + Build.DISPLAY.length % 10 + Build.HOST.length % 10
                    + Build.MANUFACTURER.length % 10 + Build.ID.length % 10)).toString()
        }
        return deviceId
    }


    /**
     * Ties the consent screen opened in onEvent to the matching branch in onActivityResult.
     */
    private val SMS_CONSENT_REQUEST = 2 // Set to an unused request code

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == SMS_CONSENT_REQUEST) {
            // A denial or missing data leaves the OTP field for manual entry.
            if (resultCode == RESULT_OK && data != null) {
                // Get SMS message content
                val message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
                // A message with no recognised code fills the field with an empty string.
                otp_view.setText(parseOneTimeCode(message!!))
            } else {
                // Consent denied. User can type OTC manually.
                utils.showMessage("Enter OTP")
            }
        }
    }

    /**
     * The whole message must fit the pattern, so at least one character must come before and after
     * four digits. Because the dot does not match line breaks, a multi-line message returns empty.
     * The greedy first group leaves the last such four-digit run in group 2. Example: "Your code
     * 4821 expires" gives 4821, but "Code 4821" gives an empty string because nothing follows the
     * digits.
     */
    private fun parseOneTimeCode(message: String): String {
        val otpPattern = "(.+)(\\d{4})(.+)".toRegex()
        return if (message.matches(otpPattern)) {
            otpPattern.find(message)!!.groupValues.let {
                if (it.isNotEmpty()) it[2] else ""
            }
        } else {
            ""
        }
    }

    /**
     * Replaced by the server's payment link in fetchOrgFromPkg when that link is non-blank.
     */
    var paymentLink : String = "https://www.google.com/"
    /**
     * Empty until fetchOrgFromPkg receives an _id; used by the existence check.
     */
    var orgId : String = ""
    var productid : String = ""
    /**
     * Maps organisation id to organisation; filled from the login result and stored in Hawk as
     * orgmap.
     */
    var orgMap : HashMap<String,Organisation> = HashMap()
    /**
     * Asks the server for the organisation tied to this app's package name and applies the reply
     * in the asynchronous callback. With isFromOncreate false, a successful reply that has an _id
     * also triggers the OTP request; with true, only settings and branding are updated. A non-200
     * code shows the response message, and a network failure shows a generic error.
     */
    fun fetchOrgFromPkg(isFromOncreate: Boolean = false) {

        val reqOb = ReqOrgId()
        reqOb.size = ""
        val packageName = applicationContext.packageName
        userService.fetchOrgFromPkg(packageName,reqOb).enqueue(object : Callback<RespOrgId> {
            override fun onFailure(call: Call<RespOrgId>, t: Throwable) {
                Toast.makeText(this@OtpLoginActivity,"Error",Toast.LENGTH_SHORT).show()
            }

            @SuppressLint("ResourceAsColor")
            override fun onResponse(
                call: Call<RespOrgId>,
                response: Response<RespOrgId>
            ){

                if(response.code() == 200){
                    val responseOb = response.body()
                    if (responseOb != null) {
                        if (responseOb._id != null) {
                            orgId = responseOb._id!!
                            if(!isFromOncreate){
                                loginViewModel.getOtpFromServer(phone_number_otp.text.toString())
                            }
                        }

                        // A non-blank logo URL is loaded into the header image and saved as
                        // applogo.
                        if(responseOb.appLogo != null && !responseOb.appLogo?.isBlank()!!){
                            Picasso.get().load(responseOb.appLogo).into(app_logo_image_otp_login)
                            Prefs.putString("applogo",responseOb.appLogo)
                        }

                            // allorgforpackage holds the organisation id followed by any child
                            // organisation ids; the login observer filters roles against it. An
                            // empty list is still stored when there is neither an id nor children.
                            var orgsList = ArrayList<String>()
                            responseOb._id?.let { orgsList.add(it) }

                          if(responseOb.childOrganisation != null && !responseOb.childOrganisation.isNullOrEmpty()){
                                orgsList.addAll(responseOb.childOrganisation as ArrayList<String>)
                            }

                            Hawk.put("allorgforpackage",orgsList)

                        // A missing or blank store theme falls back to a fixed default colour.
                        if(responseOb.store?.theme.isNullOrBlank()){
                                Prefs.putString("publicstorethemecolor","#0088FF")
                            }else{
                                Prefs.putString("publicstorethemecolor",responseOb.store?.theme)
                            }

                        // A non-blank appName is stored. A blank one is replaced with the
                        // organisation name, and a null appName leaves app_name unchanged.
                        if(responseOb.appName!=null && !responseOb.appName?.isBlank()!!){
                            Prefs.putString("app_name",responseOb.appName)
                        }else{
                            if(responseOb.appName != null)
                            Prefs.putString("app_name",responseOb.name)
                        }

                        // A non-blank payment link makes tvPayment visible and replaces
                        // paymentLink.
                        if(responseOb.paymentLink != null && !responseOb.paymentLink?.isBlank()!!){
                                tvPayment.visibility = View.VISIBLE
                                paymentLink = responseOb.paymentLink!!
                            }
                            Prefs.putString("storeorgname", responseOb.name)
                        }
                    }else{
                        Toast.makeText(this@OtpLoginActivity,response.message(),Toast.LENGTH_SHORT).show()
                }

            }
        })
    }

    /**
     * Counts down 45 seconds and updates the label every second. When it ends, the resend button
     * returns and the OTP field is hidden and cleared, so a code not entered in time must be
     * requested again. Example: with 32,400 ms left, the label reads Resend in 32 sec.
     */
    private fun startTimer() {
        tvTimer.visibility = View.VISIBLE
        timer = object : CountDownTimer(45 * 1000, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                tvTimer.text = "Resend in ${((millisUntilFinished / 1000).toInt())} sec"
            }

            override fun onFinish() {
                tvTimer.visibility = View.GONE
                getOtp.visibility = View.VISIBLE
                otp_view.visibility = View.GONE
                progress.visibility = View.GONE
                clearOtp()
            }
        }
        timer?.start()
    }

    override fun onStart() {
        super.onStart()
        // Events are delivered only between onStart and onStop; an SMS event posted while the
        // activity is stopped does not reach this subscriber.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so its callbacks no longer update views after the activity is
        // destroyed.
        timer?.cancel()
    }

    /**
     * The consent answer comes back to onActivityResult under SMS_CONSENT_REQUEST.
     */
    @Subscribe
    fun onEvent(event: SmsRetrievedEvent) {
        // Ask the user for consent to read the received SMS
        startActivityForResult(event.intent, SMS_CONSENT_REQUEST)
    }

    /**
     * Maps organisation id to amount; rebuilt from each login result and saved through StoreList.
     */
    var map = HashMap<String,Int>()

    /**
     * Passing null as the sender lets the consent flow watch messages from any number. A failure
     * is only printed, and the OTP must then be typed by hand.
     */
    private fun startSmsListener() {
        val task = smsRetrieverClient.startSmsUserConsent(null)

        task.addOnSuccessListener {

        }

        task.addOnFailureListener { exception ->
            // Handle errors here
            exception.printStackTrace()
        }
    }

}
