/*
 * Registers a student account from a self-onboarding form, using email directly or a phone number
 * after an OTP round-trip. onCreate fetches the organisation tied to the app package, storing its
 * id, child ids and branding in Prefs and Hawk. It also starts the SMS consent listener and wires
 * LoginViewModel LiveData observers. Get Started validates the form, snapshots the fields and
 * either registers by email or requests an OTP; the OTP sheet and this activity then exchange
 * EventBus events until verification triggers phone registration. A registration response persists
 * the session and opens SelectOrganisation, unless the package organisation list is not stored
 * yet, in which case handling waits in pendingRegistration until fetchOrgFromPkg succeeds.
 */
package com.talnenia.connect.views.selfonboarding

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.ProgressBar
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toFile

import com.connect.talnenia.R
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import com.talnenia.connect.data.model.analysis.Roles
import com.talnenia.connect.data.model.user.Organisation
import com.talnenia.connect.model.selfonboarding.ReqOrgId
import com.talnenia.connect.model.selfonboarding.RespOrgId
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.ui.login.AuthActivity
import com.talnenia.connect.ui.login.LoginViewModel
import com.talnenia.connect.ui.organisation.SelectOrganisation
import com.talnenia.connect.utils.StoreList
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.ViewUtils.hide
import com.talnenia.connect.utils.ViewUtils.show
import com.talnenia.connect.utils.events.DismissEvent
import com.talnenia.connect.utils.events.ResendOtpEvent
import com.talnenia.connect.utils.events.SetOtpEvent
import com.talnenia.connect.utils.events.VerifyOtpEvent
import com.talnenia.connect.views.selfonboarding.fragment.RegisterStudentOtpFragment

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.util.UUID

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterStudentActivity : AppCompatActivity() {

    private val loginViewModel: LoginViewModel by inject()
    private val utils: Utils by inject()
    /**
     * Becomes true only after a successful crop; together with a non-null profileImageFile it
     * decides whether a registration call carries an image part.
     */
    private var isCustomPic: Boolean = false
    private var profileImageFile: File? = null
    private lateinit var smsRetrieverClient: SmsRetrieverClient

    /**
     * Used directly only by fetchOrgFromPkg; the registration and OTP calls go through
     * loginViewModel.
     */
    val userService = ApiUtils.userService

    /**
     * Request codes that onActivityResult uses to tell the image picker, cropper and SMS consent
     * results apart.
     */
    private var REQUEST_CODE_PICK_IMAGE = 1001
    private var REQUEST_CODE_CUSTOM_CROPPER = 1002

    /**
     * Filled by fetchOrgFromPkg and sent with every registration call, so it keeps its initial
     * value if registration starts before that fetch has succeeded.
     */
    var orgId = ""
    /**
     * Organisation id to amount, saved through StoreList.saveMap; orgMap keeps the whole
     * Organisation per id for Hawk "orgmap". Neither map is cleared, so a repeated id overwrites
     * its earlier entry.
     */
    var map = java.util.HashMap<String, Int>()
    var orgMap = HashMap<String, Organisation>()

    private val SMS_CONSENT_REQUEST = 2
    private var userOtp = ""
    private val defaultProfilePic =
        "https://assets.example/app-defaults/default-blue.png"
    /**
     * Set on each Get Started tap from the contact field; NONE keeps registration from starting.
     */
    private var authMode: AuthMode = AuthMode.NONE
    /**
     * A deferred registration handler, run at most once by the next successful fetchOrgFromPkg and
     * cleared before it runs.
     */
    private var pendingRegistration: (() -> Unit)? = null

    /**
     * Form values captured when validation passes; the phone path registers with these after OTP
     * verification, not with the fields as they are then.
     */
    private var mName = ""
    private var mEmailPhone = ""
    private var mPhoneNum = ""
    private var mPassword = ""

    var batchId=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_student)

         // The launching intent must carry a "batchId" string extra; if it is missing the !!
         // throws here, before any UI is set up.
         batchId= intent.getStringExtra("batchId")!!


        setupUI()

        // Started early so orgId and "allorgforpackage" are usually stored before the user can
        // finish registering.
        fetchOrgFromPkg()


        // Must be assigned before startSmsListener, which reads this lateinit field.
        smsRetrieverClient = SmsRetriever.getClient(this)

        startSmsListener()

        // Handles the phone-registration result. handleRegistration is a local function so its
        // else branch can park a call to itself in pendingRegistration.
        loginViewModel.respRegisterStudentV2.observe(this@RegisterStudentActivity, { response ->
            fun handleRegistration() {
            if (response == null) {
                utils.showError("Unable to get user")
            } else {
                utils.showMessage("Welcome")
                // Copies each organisation into both maps, e.g. one organisation with id "a" and
                // amount 5 gives map {a=5} and orgMap {a=that organisation}.
                for (i in 0..response.user.organisations.size - 1) {
                    map.put(
                        response.user.organisations[i].id,
                        response.user.organisations[i].amount
                    )
                    orgMap.put(response.user.organisations[i].id, response.user.organisations[i])
                }
                StoreList.saveMap(map, this@RegisterStudentActivity)
                Hawk.put("orgmap", orgMap)
                Hawk.put("organisation", response.user.organisations)
                // Written only by fetchOrgFromPkg; null here means the package organisations have
                // not been fetched yet, so the session cannot be finished.
                var allOrg = Hawk.get<ArrayList<String>>("allorgforpackage")
                if (allOrg != null) {
                    var arr = ArrayList<Roles>()
                    // Keeps roles that are active and belong to the package organisation or one of
                    // its children, e.g. with allOrg [p, c1] and roles (p, active), (x, active),
                    // (c1, inactive) only the first is kept.
                    for (i in 0..response.user.roles.size - 1) {
                        if (allOrg!!.contains(response.user.roles[i].orgId)) {
                            if (response.user.roles[i].active) {
                                arr.add(response.user.roles[i])
                            }
                        }
                    }
                    Hawk.put("roleslist", arr)
                    Prefs.putString("userName", response.user.name)
                    Prefs.putString("usercity", response.user.extras.city)
                    Prefs.putString("userstate", response.user.extras.state)
                    Prefs.putString("userImage", response.user.extras.avatar)
                    Prefs.putString("token", response.token)
                    Prefs.putString("user_id", response.user.userId)
                    Prefs.putBoolean("NotShownWelcomeActivity", true)
                    Prefs.putString("address", response.user.extras.address)
                    Prefs.putString("fathresname", response.user.extras.fathersName)
                    // Prefers the account email and falls back to the one in extras when it is
                    // null or blank.
                    if (response.user.email == null || response.user.email.isBlank()) {
                        Prefs.putString("email", response.user.extras.email)
                    } else {
                        Prefs.putString("email", response.user.email)
                    }
                    val firebaseToken = Prefs.getString("firebase_token", "")
                    // Sends the stored Firebase token to the server; the !! asserts that Prefs
                    // returned a non-null value.
                    loginViewModel.sendTokenOnServer(firebaseToken!!)
                    val intent = Intent(this@RegisterStudentActivity, SelectOrganisation::class.java)
                    // Clearing the task means Back from SelectOrganisation cannot return to this
                    // form.
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                } else {
                    // If the package fetch never succeeds this stays parked and the session is not
                    // saved; the fetch below is the retry.
                    pendingRegistration = { handleRegistration() }
                    fetchOrgFromPkg()
                }
            }
            }
            handleRegistration()
        })



        // Repeats the phone-registration handling step for step for the email endpoint, so any
        // change to how the session is persisted has to be made in both observers.
        loginViewModel.respRegisterStudentWithEmailV2.observe(
            this@RegisterStudentActivity,
            { response ->
                fun handleRegistration() {
                if (response == null) {
                    utils.showError("Unable to get user")
                } else {
                    utils.showMessage("Welcome")
                    for (i in 0..response.user.organisations.size - 1) {
                        map.put(
                            response.user.organisations[i].id,
                            response.user.organisations[i].amount
                        )
                        orgMap.put(response.user.organisations[i].id, response.user.organisations[i])
                    }
                    StoreList.saveMap(map, this@RegisterStudentActivity)
                    Hawk.put("orgmap", orgMap)
                    Hawk.put("organisation", response.user.organisations)
                    var allOrg = Hawk.get<ArrayList<String>>("allorgforpackage")
                    if (allOrg != null) {
                        var arr = ArrayList<Roles>()
                        for (i in 0..response.user.roles.size - 1) {
                            if (allOrg!!.contains(response.user.roles[i].orgId)) {
                                if (response.user.roles[i].active) {
                                    arr.add(response.user.roles[i])
                                }
                            }
                        }
                        Hawk.put("roleslist", arr)
                        Prefs.putString("userName", response.user.name)
                        Prefs.putString("usercity", response.user.extras.city)
                        Prefs.putString("userstate", response.user.extras.state)
                        Prefs.putString("userImage", response.user.extras.avatar)
                        Prefs.putString("token", response.token)
                        Prefs.putString("user_id", response.user.userId)
                        Prefs.putBoolean("NotShownWelcomeActivity", true)
                        Prefs.putString("address", response.user.extras.address)
                        Prefs.putString("fathresname", response.user.extras.fathersName)
                        if (response.user.email == null || response.user.email.isBlank()) {
                            Prefs.putString("email", response.user.extras.email)
                        } else {
                            Prefs.putString("email", response.user.email)
                        }
                        val firebaseToken = Prefs.getString("firebase_token", "")
                        loginViewModel.sendTokenOnServer(firebaseToken!!)
                        val intent =
                            Intent(this@RegisterStudentActivity, SelectOrganisation::class.java)
                        intent.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                        finish()
                    } else {
                        pendingRegistration = { handleRegistration() }
                        fetchOrgFromPkg()
                    }
                }
                }
                handleRegistration()
            })



        // A failed registration brings back the Get Started button in place of the spinner and
        // shows the error text in a dialog.
        loginViewModel.registerError.observe(this@RegisterStudentActivity, {

            var pb = findViewById<ProgressBar>(R.id.pb)
            pb.hide()
            var btnGetStarted = findViewById<MaterialButton>(R.id.btnGetStarted)
            btnGetStarted.show()
            showMessageDialog(it)
        })


        // After the server sends the OTP, opens the entry sheet for the captured number.
        // isCancelable false stops the sheet from being closed by Back or an outside tap.
        loginViewModel.otpSendSuccess().observe(this@RegisterStudentActivity, {
            var btnGetStarted = findViewById<MaterialButton>(R.id.btnGetStarted)
            btnGetStarted.show()
            var pb = findViewById<ProgressBar>(R.id.pb)
            pb.hide()
            val fragment = RegisterStudentOtpFragment(mPhoneNum)
            fragment.isCancelable = false
            fragment.show(supportFragmentManager, "OTP Bottom Sheet")
        })


        // The OTP request failed; the form is restored so the user can tap Get Started again.
        loginViewModel.loginOtpError().observe(this@RegisterStudentActivity, {
            utils.showError("Error sending OTP")
            var btnGetStarted = findViewById<MaterialButton>(R.id.btnGetStarted)
            btnGetStarted.show()

            var pb = findViewById<ProgressBar>(R.id.pb)
            pb.hide()

        })


        // Only "success" and "error" are acted on; any other type is ignored and leaves the
        // spinner state unchanged.
        loginViewModel.respVerifyOtp.observe(this@RegisterStudentActivity, {
            if (it.type == "success") {
                var pb = findViewById<ProgressBar>(R.id.pb)
                pb.hide()
                var btnGetStarted = findViewById<MaterialButton>(R.id.btnGetStarted)
                btnGetStarted.show()

                // Locks the number once verified, then DismissEvent(1) closes the sheet before
                // registration starts.
                findViewById<TextInputEditText>(R.id.etPhoneNum).isEnabled = false
                EventBus.getDefault().post(DismissEvent(1))


                callRegisterViaPhone()



            } else if (it.type == "error") {
                utils.showError(it.message)
                // DismissEvent(2) is posted for both a rejected code and a verification call
                // error.
                EventBus.getDefault().post(DismissEvent(2))
            }
        })

        loginViewModel.verifyOtpError.observe(this, {
            utils.showError(it)
            EventBus.getDefault().post(DismissEvent(2))

        })


    }

    /**
     * Binds the back, change-picture and Get Started controls and shows the default avatar, which
     * is never uploaded because isCustomPic stays false.
     */
    private fun setupUI() {
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener {
            onBackPressed()
        }

        Picasso.get()
            .load(defaultProfilePic)
            .into(findViewById<CircleImageView>(R.id.civProfile))

        findViewById<MaterialButton>(R.id.btnChange).setOnClickListener {
            pickImage()
        }

        findViewById<MaterialButton>(R.id.btnGetStarted).setOnClickListener {
            val name = findViewById<TextInputEditText>(R.id.etName).text.toString()
            val phoneNum = findViewById<TextInputEditText>(R.id.etPhoneNum).text.toString().trim()
            val emailPhone =
                findViewById<TextInputEditText>(R.id.etPhoneNum).text.toString().trim()
                    .lowercase()
            val password = findViewById<TextInputEditText>(R.id.etPassword).text.toString()

            if (emailPhone.isNotBlank()) {
                // Email is tested first, so input accepted by both validators is treated as email.
                if (utils.isValidEmail(emailPhone)) {
                    authMode = AuthMode.EMAIL
                } else if (utils.isValidMobile(emailPhone)) {
                    authMode = AuthMode.PHONE
                } else {
                    authMode = AuthMode.NONE
                    findViewById<TextInputEditText>(R.id.etPhoneNum).error = "Invalid input"
                }
            } else {
                findViewById<TextInputEditText>(R.id.etPhoneNum).error =
                    "Please enter email or phone number"
            }

            // Passwords need at least 6 characters (length > 5). A blank contact field fails here
            // even if authMode still holds a value from an earlier tap.
            if (name.isNotBlank() && emailPhone.isNotBlank() && authMode != AuthMode.NONE && password.isNotBlank() && password.length > 5) {
                mName = name
                mEmailPhone = emailPhone
                mPhoneNum = phoneNum
                mPassword = password
                when (authMode) {
                    AuthMode.EMAIL -> {
                        // Email registration needs no OTP and is sent at once.
                        callRegisterViaEmail()
                    }
                    AuthMode.PHONE -> {
                        //Send OTP first to this phone number
                        loginViewModel.getOtpFromServer(phoneNum)
                    }
                    else -> {
                    }
                }
            } else {
                if (name.isBlank()) {
                    findViewById<TextInputEditText>(R.id.etName).error = "Enter name"
                }
                if (emailPhone.isBlank()) {
                    findViewById<TextInputEditText>(R.id.etPhoneNum).error =
                        "Please enter email or phone number"
                }
                // Both checks run for a blank password, so the later "Enter password" error
                // replaces the length message.
                if (password.length <= 5) {
                    findViewById<TextInputEditText>(R.id.etPassword).error =
                        "Password must be at least 6 characters"
                }
                if (password.isBlank()) {
                    findViewById<TextInputEditText>(R.id.etPassword).error = "Enter password"
                }
            }


        }
    }

    /**
     * Swaps the button for the spinner, then registers by email. A custom picture is sent as
     * multipart part "file" under a random UUID name ending in ".jpg".
     */
    private fun callRegisterViaEmail() {
        findViewById<MaterialButton>(R.id.btnGetStarted).hide()
        findViewById<ProgressBar>(R.id.pb).show()

        if (isCustomPic && profileImageFile != null) {
            val imageProfileFile = RequestBody.create(MediaType.parse("image/*"), profileImageFile!!)
            val imageProfilePart = MultipartBody.Part.createFormData(
                "file",
                UUID.randomUUID().toString() + ".jpg",
                imageProfileFile
            )
            loginViewModel.registerStudentWithEmailV2(mName, mEmailPhone, mPassword, orgId, imageProfilePart,batchId)
        } else{
            loginViewModel.registerStudentWithEmailV2(mName, mEmailPhone, mPassword, orgId,batchId)
        }
    }

    /**
     * Runs only after OTP verification succeeds and sends mEmailPhone as the identity, which for a
     * phone is the trimmed number.
     */
    private fun callRegisterViaPhone() {
        findViewById<MaterialButton>(R.id.btnGetStarted).hide()
        findViewById<ProgressBar>(R.id.pb).show()

        if (isCustomPic && profileImageFile != null) {
            val imageProfileFile = RequestBody.create(MediaType.parse("image/*"), profileImageFile!!)
            val imageProfilePart = MultipartBody.Part.createFormData(
                "file",
                UUID.randomUUID().toString() + ".jpg",
                imageProfileFile
            )
            loginViewModel.registerStudentV2(mName, mEmailPhone, mPassword,  orgId,imageProfilePart,batchId)
        } else{
            loginViewModel.registerStudentV2(mName, mEmailPhone, mPassword,  orgId,batchId)
        }
    }

    /**
     * Asks the server for the organisation tied to this app's package name. The call is
     * asynchronous, so its results are stored in callbacks and not returned.
     */
    private fun fetchOrgFromPkg() {
        val body = ReqOrgId("")
        val response = userService.fetchOrgFromPkg(this.applicationContext.packageName, body)
        response.enqueue(object : Callback<RespOrgId> {

            override fun onFailure(call: Call<RespOrgId>, t: Throwable) {
                // Compares the failure text with one fixed host-resolution message to show a
                // connection hint; any other failure shows "Invalid Request".
                if (t.localizedMessage == "Unable to resolve host \"api.example\": No address associated with hostname") {
                    utils.showError("You Internet connection seems \n weak or poor!!")
                } else {
                    utils.showError("Invalid Request")
                }
            }

            override fun onResponse(
                call: Call<RespOrgId>,
                response: Response<RespOrgId>
            ) {
                // Only status 200 counts as success; any other code shows the HTTP status message.
                if (response.code() == 200) {

                    val org = response.body()
                    if (org != null) {
                        if (org._id != null) {
                            orgId = org._id
                        }
                        if (org.appLogo != null && !org.appLogo.isNullOrBlank()) {
                            Prefs.putString("applogo", org.appLogo)
                        }
                        var allOrgId = ArrayList<String>()
                        // The package organisation comes first, then its children, e.g. _id "p"
                        // with children [c1, c2] stores [p, c1, c2] for role filtering.
                        allOrgId.add(org._id!!)
                        if (!org.childOrganisation.isNullOrEmpty()) {
                            allOrgId.addAll(org.childOrganisation)
                        }
                        Hawk.put("allorgforpackage", allOrgId)

                        // The app name prefers a non-blank appName and otherwise falls back to the
                        // organisation name.
                        if (org.appName != null) {
                            if (!org.appName.isNullOrBlank()) {
                                Prefs.putString("app_name", org.appName)
                            } else {
                                Prefs.putString("app_name", org.name)
                            }
                        } else if (org.name != null) {
                            Prefs.putString("app_name", org.name)
                        }


                        if (org.store != null) {
                            if (org.store.isPublic != null) {
                                Prefs.putBoolean("publicstorevisible", org.store.isPublic!!)
                            }
                            // A missing or blank store theme is stored as a fixed default colour.
                            if (org.store.theme == null || org.store.theme.isNullOrBlank()) {
                                Prefs.putString("publicstorethemecolor", "#0088FF")
                            } else {
                                Prefs.putString("publicstorethemecolor", org.store.theme)
                            }
                        }
                        Prefs.putString("storeorgname", org.name)
                        // The field is cleared before the call so a handler that re-arms it is not
                        // wiped afterwards.
                        pendingRegistration?.let {
                            pendingRegistration = null
                            it()
                        }
                    }
                } else {
                    utils.showError(response.message())
                }
            }
        })
    }

    /**
     * Passing null accepts consent SMS from any sender. The consent intent arrives later through
     * SmsRetrievedEvent, and a failure only shows an error.
     */
    private fun startSmsListener() {
        smsRetrieverClient.startSmsUserConsent(null).addOnSuccessListener {
        }.addOnFailureListener {
            it.printStackTrace()
            utils.showError(it.message ?: "Error reading OTP")
        }
    }

    private fun pickImage() {
        // Opens the gallery; the chosen image goes to the cropper in onActivityResult.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE)
    }

    /**
     * The crop is fixed at a 1:1 ratio, so the saved picture is always square.
     */
    private fun startCropperFromCustom(imageUri: Uri) {
        val intent =
            CropImage.activity(imageUri)
                .setAspectRatio(1, 1)
                .setFixAspectRatio(true)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .getIntent(this)
        startActivityForResult(
            intent,
            REQUEST_CODE_CUSTOM_CROPPER
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Routes by request code: SMS consent fills the OTP sheet, a picked image goes to the
        // cropper, and a crop result becomes the profile picture.
        if (requestCode == SMS_CONSENT_REQUEST) {
            if ((resultCode == Activity.RESULT_OK) && (data != null)) {
                //That gives the whole message to us. The code has to be extracted from it
                val message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
                // The consent result holds the whole SMS text; parseOneTimeCode extracts the code,
                // and SetOtpEvent passes it to the sheet.
                EventBus.getDefault().post(SetOtpEvent(TextUtils.parseOneTimeCode(message)))
            }
        } else if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                val uri = data?.data
                if (uri != null) {
                    startCropperFromCustom(uri)
                }
            }
        } else if (requestCode == REQUEST_CODE_CUSTOM_CROPPER) {
            // Null when there is no crop data, for example when the cropper is cancelled, and then
            // nothing changes.
            val customResult = CropImage.getActivityResult(data)
            if (customResult != null) {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        val imageUrl = customResult.uri
                        // The cropped image is read as a local file, shown in the avatar, and
                        // marked for upload with the next registration.
                        profileImageFile = imageUrl.toFile()
                        Picasso.get()
                            .load(profileImageFile!!)
                            .into(findViewById<CircleImageView>(R.id.civProfile))
                        isCustomPic = true
                    }
                    CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE -> {
                        // Crop errors are logged and shown as a generic message; the previous
                        // picture and flag stay as they were.
                        Log.d("RegisterStudentTAG", customResult.error.localizedMessage.toString())
                        utils.showError("Some error occurred")
                    }
                }
            }
        }
    }

    @Subscribe
    fun onSmsRetrievedEvent(event: AuthActivity.SmsRetrievedEvent) {
        startActivityForResult(event.intent, SMS_CONSENT_REQUEST)
    }

    @Subscribe
    fun onVerifyOtpEvent(event: VerifyOtpEvent) {
        userOtp = event.otp
        loginViewModel.sendOtpToServer(
            userOtp, findViewById<TextInputEditText>(R.id.etPhoneNum).text.toString().trim()
        )
    }

    @Subscribe
    fun onResendOtpEvent(event: ResendOtpEvent) {
        loginViewModel.getOtpFromServer(mPhoneNum)
    }

    override fun onStart() {
        super.onStart()
        // Registration here and unregistering in onStop limit the @Subscribe handlers to when the
        // activity is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called when the activity is destroyed, after the LiveData observers stop with its
        // lifecycle.
        loginViewModel.disposeElements()
    }

    /**
     * Shows an error in a custom untitled dialog with a transparent window background; the close
     * view and an outside tap dismiss it.
     */
    fun showMessageDialog(error: String) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.error_dialog_layout)
        val messText = dialog.findViewById<MaterialTextView>(R.id.tvErrorDetail)
        messText.text = error

        val btnOTPClose = dialog.findViewById<View>(R.id.tvErrorClose)
        btnOTPClose.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setCancelable(true)
        // Skipped while the activity is finishing, because a dialog cannot be shown on a window
        // that is going away.
        if (!isFinishing) dialog.show()
    }

    /**
     * EMAIL and PHONE choose the registration path, and NONE marks contact input that matched
     * neither validator.
     */
    enum class AuthMode {
        EMAIL,
        PHONE,
        NONE
    }
}
