/*
 * Runs the login screen. It restores a cached app logo and asks the server which organisation and
 * child organisations belong to this app's package name, storing the id list and app, store and
 * payment settings. Logins by email or phone go through LoginViewModel, and its results are
 * observed here. A successful login stores the user's organisations, active roles and profile,
 * then opens organisation selection. That step needs the package organisation list saved by
 * fetchOrgFromPkg, so when the list is missing the fetch runs again instead of moving on.
 */
package com.talnenia.connect.ui.login

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import butterknife.BindView
import butterknife.ButterKnife

import com.connect.talnenia.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.analysis.Roles
import com.talnenia.connect.data.model.user.Organisation
import com.talnenia.connect.model.selfonboarding.ReqOrgId
import com.talnenia.connect.model.selfonboarding.RespOrgId
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.organisation.SelectOrganisation
import com.talnenia.connect.utils.LogoUtils
import com.talnenia.connect.utils.StoreList
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.featuremodule.ModuleNavigationHelper
import com.talnenia.connect.views.homepage.HomepageActivity
import com.talnenia.connect.views.payment.PublicPaymentInputActivity
import com.talnenia.connect.views.selfonboarding.OrgBatchesActivity

import kotlinx.android.synthetic.main.activity_login.*

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : AppCompatActivity() {

    private val utils by inject<Utils>()
    private val logoUtils by inject<LogoUtils>()
    private val loginViewModel: LoginViewModel by viewModel()
    private val toolbarHelper by inject<ToolbarHelper>()


    @BindView(R.id.app_logo_image)
    lateinit var app_logo_image: ImageView


    /**
     * Built at construction and used only by fetchOrgFromPkg to send the package-organisation
     * request.
     */
    val userService: UserService = ApiUtils.getUserService()

    var paymentLink = "https://www.google.com/"

    /**
     * Holds the main organisation id from the last successful fetchOrgFromPkg response and stays
     * empty until that response arrives.
     */
    var orgId = ""
    /**
     * Maps each organisation id to its amount for the logged-in user and is saved through
     * StoreList after login.
     */
    var map: HashMap<String, Int> = HashMap()
    /**
     * Maps each organisation id to its Organisation object and is saved in Hawk under "orgmap"
     * after login.
     */
    var orgMap: HashMap<String, Organisation> = HashMap()
    /**
     * Comes from the launching intent and is passed on to SelectOrganisation, AuthActivity and
     * LoginViaEmailActivity.
     */
    var productid = ""

    @BindView(R.id.tvPayment)
    lateinit var tvPayment: RegularTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        ButterKnife.bind(this)
        // Shows the logo cached by an earlier fetchOrgFromPkg response at once, before the new
        // request returns.
        if (Prefs.getString("applogo", "").isNotBlank()) {
            Picasso.get().load(Prefs.getString("applogo", "")).into(app_logo_image)
        }
        if (intent.getStringExtra("productid") != null) {
            productid = intent.getStringExtra("productid") ?: ""
        }
        // The fetch starts before the logged-in check, so it also runs when the screen closes
        // right away for a stored session.
        fetchOrgFromPkg()
        forgotPassword.typeface = utils.boldFont
        registerNow.typeface = utils.boldFont
        makeLogin.typeface = utils.boldFont
        userName.typeface = utils.regularFont
        password.typeface = utils.regularFont
        Prefs.putBoolean("firstvisit", true)
        makeLogin.setOnClickListener { startLogin(orgId) }
        registerNow.setOnClickListener {
            utils.startNewActivity(this, null, OrgBatchesActivity::class.java)
        }
        openStore.setOnClickListener {
            ModuleNavigationHelper.installAndLaunchModule(
                this,
                "marketPlace",
                "com.talnenia.marketplace.ui.privatestore.view.PrivateStoreLandingActivity"
            )
        }
        tvPayment.setOnClickListener {
            startActivity(Intent(this, PublicPaymentInputActivity::class.java))
        }
        // A stored user session wins over a stored admin session, and only the admin path passes
        // this intent's extras on. Result observers are registered only when neither session
        // exists.
        if (Prefs.getBoolean("loggedIn", false)) {
            utils.startNewActivity(this, null, HomepageActivity::class.java)
            finish()
        } else if (Prefs.getBoolean("admin_logged_in", false)) {
            utils.startNewActivity(this, intent.extras, AdminHomePageActivity::class.java)
            finish()
        } else {
            loginViewModelObserve()
        }
        // The loader observer is registered in every branch, and the progress view is hidden only
        // when it emits false, not on null or true.
        loginViewModel.userLoader().observe(this, Observer {
            if (it != null && !it) {
                progress.visibility = View.INVISIBLE
            }
        })

        forgotPassword.setOnClickListener {
            val intent = Intent(this, AuthActivity::class.java)
            intent.putExtra("productid", productid)
            startActivity(intent)
            // This screen finishes when it hands off to another login flow, so going back does not
            // return here.
            finish()
        }

        tvLoginViaEmail.setOnClickListener {
            val intent = Intent(this, LoginViaEmailActivity::class.java)
            intent.putExtra("productid", productid)
            startActivity(intent)
            finish()
        }
    }

    private fun startLogin(orgId: String) {
        // Both fields need at least three characters before any network or format check runs.
        if (userName.text.toString().length > 2 && password.text.toString().length > 2) {
            if (utils.isConnectedToInternet()) {
                progress?.visibility = View.VISIBLE
                makeLoginRipple.visibility = View.INVISIBLE

                // The email check runs first, so input that would also pass the mobile check is
                // sent as an email login.
                if (utils.isValidEmail(userName.text.toString())) {
                    loginViewModel.makeLoginOnServer(
                        userName.text.toString(),
                        password.text.toString(), "loginviaemail"
                    )
                } else if (utils.isValidMobile(userName.text.toString())) {
                    loginViewModel.makeLoginOnServer(
                        userName.text.toString(),
                        password.text.toString(), "loginviaphoneno"
                    )
                } else {
                    // On invalid input the progress view is hidden and the login button shown
                    // again, because they were changed above before validation.
                    progress?.visibility = View.INVISIBLE
                    makeLoginRipple.visibility = View.VISIBLE
                    Toast.makeText(this, "Invalid Input", Toast.LENGTH_SHORT).show()
                }


            } else {
                utils.showError("No internet connection")
            }
        } else {
            utils.showMessage("Please fill username & password")
        }
    }

    /**
     * Returns ANDROID_ID on API 26 and above. If that read throws, or on older versions, it
     * returns the sum of each Build field's length modulo 10, so the result is a number from 0 to
     * 63. For example, a BOARD length of 12 adds 2 and a BRAND length of 7 adds 7.
     */
    fun getUUID(context: Context): String {
        val telMgr =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val uuid: String
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            uuid = try {
                Settings.Secure.getString(
                    context.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
            } catch (e: Exception) {
                (Build.BOARD.length % 10 + Build.BRAND.length % 10 +
                        Build.DEVICE.length % 10 +
                        Build.DISPLAY.length % 10 +
                        Build.HOST.length % 10 +
                        Build.MANUFACTURER.length % 10 +
                        Build.ID.length % 10).toString()
            }
        } else {
            uuid = (Build.BOARD.length % 10 + Build.BRAND.length % 10 +
                    Build.DEVICE.length % 10 +
                    Build.DISPLAY.length % 10 +
                    Build.HOST.length % 10 +
                    Build.MANUFACTURER.length % 10 +
                    Build.ID.length % 10).toString()
        }
        return uuid
    }

    private fun loginViewModelObserve() {
        loginViewModel.userResult().observe(this, Observer {
            // A null emission counts as a failed lookup, and the progress view and login button
            // are left as they were.
            if (it == null) {
                utils.showError("Unable to get user")
            } else {
                utils.showMessage("Welcome ")
                // Later entries with the same organisation id overwrite earlier ones in both maps.
                for (i in it.user.organisations.indices) {
                    map.put(it.user.organisations[i].id, it.user.organisations[i].amount)
                    orgMap.put(it.user.organisations[i].id, it.user.organisations[i])
                }
                StoreList.saveMap(map, this)
                Hawk.put<HashMap<String, Organisation>>("orgmap", orgMap)
                Hawk.put<List<Organisation>>("organisation", it.user.organisations)
                // Reads the package organisation list that fetchOrgFromPkg saves, which links the
                // two network calls.
                var allOrgIdsList: ArrayList<String>? =
                    Hawk.get<ArrayList<String>>("allorgforpackage")
                // If the package fetch has not stored its list yet, the login result is not saved
                // past the organisation data and no navigation happens. The fetch is sent again,
                // and the user must log in again after it succeeds.
                if (allOrgIdsList != null) {
                    var allROlesList: ArrayList<Roles> = ArrayList()
                    for (i in it.user.roles.indices) {
                        // A role is kept only when it is active and its orgId is the package's
                        // organisation or one of its children.
                        if (allOrgIdsList.contains(it.user.roles[i].orgId) && it.user.roles[i].active) {
                            allROlesList.add(it.user.roles[i])
                        }
                    }
                    Hawk.put<ArrayList<Roles>>("roleslist", allROlesList)
                    Log.i("org_id", it.user.organisations.toString())
                    Prefs.putString("userName", it.user.name)
                    Prefs.putString("usercity", it.user.extras.city)
                    Prefs.putString("userstate", it.user.extras.state)
                    Prefs.putString("userImage", it.user.extras.avatar)

                    Prefs.putString("token", it.token)
                    Prefs.putString("user_id", it.user.userId)
                    Prefs.putBoolean("NotShownWelcomeActivity", true)
                    Prefs.putString("address", it.user.extras.address)
                    Prefs.putString("fathresname", it.user.extras.fathersName)
                    Prefs.putString("email", it.user.extras.email)
                    // Sends whatever push token is stored, or the default when none has been
                    // saved.
                    val token = Prefs.getString(
                        "firebase_token",
                        ""
                    )
                    loginViewModel.sendTokenOnServer(token)

                    val intent = Intent(this, SelectOrganisation::class.java)
                    intent.putExtra("productid", productid)
                    startActivity(intent)
                    finish()
                } else {
                    fetchOrgFromPkg()
                }

            }
        })

        loginViewModel.userError().observe(this, Observer {
            // Null errors are ignored. Otherwise the login button comes back so the user can
            // retry.
            if (it != null) {
                progress?.visibility = View.INVISIBLE
                makeLoginRipple.visibility = View.VISIBLE
                utils.showMessage(it)
            }
        })
    }

    override fun onDestroy() {
        // View-model resources are disposed only when the login did not complete, so a logged-in
        // session keeps them.
        if (!loginViewModel.isLoggedIn()) loginViewModel.disposeElements()
        super.onDestroy()
    }


    /**
     * Posts the package name asynchronously. The callback fills orgId, the "allorgforpackage"
     * list, the logo, app name, payment visibility and store settings, and it may run after a
     * login result has already been handled.
     */
    fun fetchOrgFromPkg() {
        var reqOrgId = ReqOrgId()
        reqOrgId.size = ""

        userService.fetchOrgFromPkg(applicationContext.packageName, reqOrgId)
            .enqueue(object : Callback<RespOrgId> {
                override fun onFailure(call: Call<RespOrgId>, t: Throwable) {
                    // The failure message is compared to one fixed resolver text. Any other
                    // failure shows a generic message.
                    if (t.localizedMessage.equals("Unable to resolve host \"dev.example\": No address associated with hostname")) {
                        Toast.makeText(
                            this@LoginActivity,
                            "You Internet connection seems \n weak or poor!!",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(this@LoginActivity, "Invalid Request", Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                override fun onResponse(call: Call<RespOrgId>, response: Response<RespOrgId>) {
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            if (response.body()?._id != null) {
                                orgId = response.body()?._id!!
                            }
                            // The list starts with the main organisation id, if any, followed by
                            // the child organisation ids, and it replaces any earlier stored list.
                            var allOrgIdsList: ArrayList<String> = ArrayList<String>()
                            response.body()?._id?.let { allOrgIdsList.add(it) }
                            if (!response.body()?.childOrganisation.isNullOrEmpty()) {
                                allOrgIdsList.addAll(response.body()?.childOrganisation as ArrayList<String>)
                            }
                            Hawk.put<ArrayList<String>>("allorgforpackage", allOrgIdsList)

                            if (response.body()?.appLogo != null && !response.body()?.appLogo.isNullOrBlank()) {
                                Picasso.get().load(response.body()?.appLogo).into(app_logo_image)
                                Prefs.putString("applogo", response.body()?.appLogo ?: "")
                            }
                            // A non-blank appName is stored. A present but blank appName falls
                            // back to the organisation name. A null appName leaves the stored
                            // value unchanged.
                            if (response.body()?.appName != null && !response.body()?.appName.isNullOrBlank()) {
                                Prefs.putString("app_name", response.body()?.appName ?: "")
                            } else if (response.body()?.appName != null) {
                                Prefs.putString("app_name", response.body()?.name ?: "")

                            }

                            // The payment entry stays hidden unless the response has a non-blank
                            // payment link.
                            if (response.body()?.paymentLink != null && !response.body()?.paymentLink.isNullOrBlank()) {
                                tvPayment.visibility = View.VISIBLE
                                paymentLink = response.body()?.paymentLink!!
                            }
                        }
                        // Sits outside the body null check, but the safe calls mean a null body
                        // skips it.
                        if (response.body()?.store != null) {
                            response.body()?.store?.isPublic?.let {
                                Prefs.putBoolean("publicstorevisible", it)
                            }
                            // A missing or blank theme stores a fixed default colour, so later
                            // readers always find a value after a store response.
                            if (response.body()?.store?.theme.isNullOrBlank()) {
                                Prefs.putString("publicstorethemecolor", "#0088FF")
                            } else {
                                response.body()?.store?.theme?.let {
                                    Prefs.putString("publicstorethemecolor", it)
                                }
                            }

                            Prefs.putString("storeorgname", response.body()?.name)
                        }
                    } else {
                        // Non-200 responses show the HTTP status message and leave all stored
                        // values untouched.
                        Toast.makeText(this@LoginActivity, response.message(), Toast.LENGTH_SHORT)
                            .show()
                    }
                }

            })
    }


}
