/*
 * Lets a signed-in user pick the organisation to work in, registers the device for it, and routes
 * on to the right home screen. onCreate reads the cached role list and organisation map from Hawk,
 * then picks the only role itself or shows a list for the user to choose from. Both paths write
 * the chosen organisation, role and name to Prefs before calling verifyDeviceLock, whose callback
 * sends role 1 through callUserRightsApi and roles 2 and 3 to AdminHomePageActivity.
 * callUserRightsApi stores per-feature visibility flags, then adds a pending product through
 * storeCart or opens the purchased-courses module or the home page. The steps share Prefs keys and
 * the productid and purchsedCoursesACtivity values taken from the launching intent.
 */
package com.talnenia.connect.ui.organisation

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.connect.talnenia.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity
import com.talnenia.connect.data.model.analysis.Roles
import com.talnenia.connect.data.model.user.Organisation
import com.talnenia.connect.model.market.ReqStoreCart
import com.talnenia.connect.model.market.RespStoreCart
import com.talnenia.connect.model.profile.ReqMulipleOrgDevice
import com.talnenia.connect.model.profile.RespMultipleOrgDevice
import com.talnenia.connect.model.userrights.ReqUserRights
import com.talnenia.connect.model.userrights.RespUserRights
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.ui.login.AuthActivity
import com.talnenia.connect.utils.FirebaseHelper
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.featuremodule.ModuleNavigationHelper
import com.talnenia.connect.views.homepage.HomepageActivity

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_select_organisation.*

import okhttp3.ResponseBody

import org.json.JSONObject

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fields are filled in onCreate before any request is sent, and the Retrofit callbacks touch views
 * directly, relying on Android's default delivery of callbacks on the main thread.
 */
class SelectOrganisation : AppCompatActivity() {

    /**
     * Panel shown only when the cached role list is empty.
     */
    lateinit var llNoInst: LinearLayout
    /**
     * Created only on the path with two or more roles; being lateinit, reading it before
     * setUpRecyclerView runs throws.
     */
    private lateinit var mAdapter: OrganisationAdapter
    private val utils: Utils by inject()
    private val toolbarHelper: ToolbarHelper by inject()
    private val imageHelper: ImageHelper by inject()
    /**
     * Holds one entry per role the user has; every orgId in it is expected to be a key of orgMap,
     * because lookups below use !!.
     */
    lateinit var roleList: List<Roles>
    val userService = ApiUtils.getUserService()
    var found = false
    /**
     * An empty string means no product is pending; a non-blank value makes the rights callback go
     * through storeCart before leaving.
     */
    var productid = ""
    /**
     * Keyed by organisation id; the values supply the id and name that are saved to Prefs.
     */
    var orgMap: HashMap<String, Organisation> = HashMap()
    /**
     * Built in roleList order with one entry per role, so an organisation where the user holds two
     * roles appears twice in the list.
     */
    val list = ArrayList<Organisation>()
    /**
     * When true, the success paths open the purchased-courses module in the marketPlace feature
     * module instead of HomepageActivity.
     */
    var purchsedCoursesACtivity=false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_select_organisation)

        toolbarHelper.setUpToolbarNoBack(this, "", false)

        llNoInst = findViewById(R.id.llNoInst)

        // A missing extra and an empty extra both leave productid as "", which later counts as no
        // product.
        val productIdExtra = intent.getStringExtra("productid")
        intent.getBooleanExtra("purchased_courses_activity", false)
        purchsedCoursesACtivity=intent.getBooleanExtra("purchased_courses_activity",false)
        if (productIdExtra.isNullOrEmpty())
            productid = ""
        else
            productid = productIdExtra

        roleList = ArrayList<Roles>()
        // The two Hawk reads replace the empty list at once; both keys must already be stored
        // before this screen opens. In the loop, a role whose orgId is not in orgMap throws at the
        // !!.
        roleList = Hawk.get("roleslist")
        orgMap = Hawk.get("orgmap")
        list.clear()
        for(i in 0 until roleList.size){
            list.add(orgMap[roleList[i].orgId]!!)
        }

        // With no roles the spinner is hidden, the no-institution panel and a toast appear, and
        // the block below is skipped, so the user stays on this screen. Otherwise the spinner
        // shows and the list stays hidden until a path decides what to display.
        if (roleList.isEmpty()) {
            pb.visibility = View.GONE
           llNoInst.visibility=View.VISIBLE
            Toast.makeText(
                this,
                "Sorry, but you are not a part of this institution.",
                Toast.LENGTH_SHORT
            )
                .show()
        } else {
            pb.visibility = View.VISIBLE
            main_org.visibility = View.GONE
        }

        if (roleList.isNotEmpty()) {
            // With exactly one role there is nothing to choose, so it is applied at once. A role
            // value outside 1 to 3 matches no branch, which leaves the spinner spinning and the
            // list hidden.
            if (roleList.size == 1) {
                when (roleList[0].role) {

                    1 -> {
                        // my_organization is the key callUserRightsApi and storeCart read for
                        // orgId, so it must be written before verifyDeviceLock. current_batch_id
                        // is reset to empty for the new organisation.
                        Prefs.putString("my_organization", orgMap[roleList[0].orgId]!!.id)
                        FirebaseHelper.subscribeUserToNotifications(
                            "Organisation",
                            orgMap[roleList[0].orgId]!!.id!!
                        )
                        Prefs.putInt("user_role", roleList[0].role)
                        Prefs.putString("current_batch_id", "")
                        Prefs.putString("orgname", orgMap[roleList[0].orgId]!!.name)
                        // The role passed here decides where verifyDeviceLock's success callback
                        // navigates. Role 1 keeps the spinner showing while the request runs.
                        verifyDeviceLock(roleList[0].orgId, 1)
                        found = true
                    }
                    2 -> {
                        Prefs.putString("my_organization", orgMap[roleList[0].orgId]!!.id)
                        FirebaseHelper.subscribeUserToNotifications(
                            "Organisation",
                            orgMap[roleList[0].orgId]!!.id!!
                        )
                        Prefs.putString("current_batch_id", "")
                        Prefs.putString("orgname", orgMap[roleList[0].orgId]!!.name)
                        Prefs.putInt("user_role", roleList[0].role)
                        // Roles 2 and 3 show the list again and hide the spinner before the device
                        // check answers; the callback then navigates away or shows the limit
                        // panel.
                        main_org.visibility = View.VISIBLE
                        pb.visibility = View.GONE

                        verifyDeviceLock(roleList[0].orgId, 2)

                        found = true
                    }
                    3 -> {
                        Prefs.putString("my_organization", orgMap[roleList[0].orgId]!!.id)
                        FirebaseHelper.subscribeUserToNotifications(
                            "Organisation",
                            orgMap[roleList[0].orgId]!!.id!!
                        )
                        Prefs.putString("current_batch_id", "")
                        Prefs.putString("orgname", orgMap[roleList[0].orgId]!!.name)
                        Prefs.putInt("user_role", roleList[0].role)
                        main_org.visibility = View.VISIBLE
                        pb.visibility = View.GONE
                        verifyDeviceLock(roleList[0].orgId, 3)

                        found = true
                    }
                }
            } else {
                // With two or more roles the spinner gives way to the list and nothing is saved
                // until the user taps an entry.
                main_org.visibility = View.VISIBLE
                pb.visibility = View.GONE
                setUpRecyclerView(list)
            }
        }
    }
    /**
     * The click lambda receives the tapped Organisation as it, hides the list and shows the
     * spinner. It then scans roleList for the first role whose orgId equals its id and applies it
     * as onCreate does. Example: roles [(A, 2), (B, 1)] and a tap on B skip index 0 and call
     * verifyDeviceLock(B, 1) at index 1.
     */
    private fun setUpRecyclerView(organisation: List<Organisation>) {
        mAdapter = OrganisationAdapter(organisation, imageHelper) {
            main_org.visibility = View.GONE
            pb.visibility = View.VISIBLE
            for (i in 0 until roleList.size) {
                if (roleList[i].orgId == it.id)
                    // The if has no braces, so the whole when belongs to it and non-matching
                    // entries just continue the loop. Every branch breaks, so only the first
                    // matching role is applied, and an unknown role stops the scan with the
                    // spinner still showing.
                    when (roleList[i].role) {
                        1 -> {
                            Prefs.putString("my_organization", orgMap[roleList[i].orgId]!!.id)
                            FirebaseHelper.subscribeUserToNotifications(
                                "Organisation",
                                orgMap[roleList[i].orgId]!!.id!!
                            )
                            Prefs.putInt("user_role", roleList[i].role)
                            Prefs.putString("current_batch_id", "")
                            Prefs.putString("orgname", orgMap[roleList[i].orgId]!!.name)
                            verifyDeviceLock(roleList[i].orgId, 1)
                            found = true
                            break
                        }
                        2 -> {
                            Prefs.putString("my_organization", orgMap[roleList[i].orgId]!!.id)
                            FirebaseHelper.subscribeUserToNotifications(
                                "Organisation",
                                orgMap[roleList[i].orgId]!!.id!!
                            )
                            Prefs.putString("current_batch_id", "")
                            Prefs.putString("orgname", orgMap[roleList[i].orgId]!!.name)
                            Prefs.putInt("user_role", roleList[i].role)
                            // As in onCreate, roles 2 and 3 bring the list back before the
                            // asynchronous device check returns.
                            main_org.visibility = View.VISIBLE
                            pb.visibility = View.GONE
                            verifyDeviceLock(roleList[i].orgId, 2)
                            found = true
                            break
                        }
                        3 -> {
                            Prefs.putString("my_organization", orgMap[roleList[i].orgId]!!.id)
                            FirebaseHelper.subscribeUserToNotifications(
                                "Organisation",
                                orgMap[roleList[i].orgId]!!.id!!
                            )
                            Prefs.putString("current_batch_id", "")
                            Prefs.putString("orgname", orgMap[roleList[i].orgId]!!.name)
                            Prefs.putInt("user_role", roleList[i].role)
                            main_org.visibility = View.VISIBLE
                            pb.visibility = View.GONE
                            verifyDeviceLock(roleList[i].orgId, 3)
                            found = true
                            break
                        }
                        else -> break
                    }
            }
        }
        // The layout manager and adapter are attached after the lambda is built; taps can only
        // arrive once the adapter is set.
        organisationRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        organisationRecycler.adapter = mAdapter
    }

    /**
     * Registers this device for orgId on the server, using the token stored under "token" as a
     * Bearer header. The role argument, not the stored user_role, picks the navigation after a 200
     * answer.
     */
    fun verifyDeviceLock(orgId: String, role: Int) {
        val bearerToken: String = "Bearer " + Prefs.getString("token", " ")
        val reqpyMulipleOrgDevice: ReqMulipleOrgDevice = ReqMulipleOrgDevice()
        // apiKey is the ANDROID_ID, or the numeric fallback from getUUID.
        reqpyMulipleOrgDevice.apiKey = getUUID(this)
        // Throws if utils.deviceName is null, before any request is made.
        reqpyMulipleOrgDevice.deviceName = utils.deviceName!!
        reqpyMulipleOrgDevice.deviceType = "Mobile"
        reqpyMulipleOrgDevice.orgId = orgId
        val call = userService.multipleOrgDevice(bearerToken, reqpyMulipleOrgDevice)
        call.enqueue(object : Callback<RespMultipleOrgDevice> {
            override fun onResponse(
                call: Call<RespMultipleOrgDevice>,
                response: Response<RespMultipleOrgDevice>
            ) {
                // Only 200, 403 and 426 are handled here. Any other code skips this block and only
                // reaches the retry wiring below, so the spinner stays as it was.
                when (response.code()) {
                    200 -> {
                        val respMultipleOrgDevice: RespMultipleOrgDevice? = response.body()
                        when (role) {
                            // Role 1 sets loggedIn here, before the rights request, so the flag is
                            // true even if that request then fails. Navigation happens in
                            // callUserRightsApi's callback.
                            1 -> {
                                Prefs.putBoolean("loggedIn", true)
                                callUserRightsApi()
                            }
                            // Roles 2 and 3 set the admin flag and start the admin home with
                            // CLEAR_TASK and NEW_TASK, which replaces the whole back stack; finish
                            // also closes this screen.
                            2 -> {
                                Prefs.putBoolean("admin_logged_in", true)
                                val intent = Intent(this@SelectOrganisation, AdminHomePageActivity::class.java)
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                startActivity(intent)
                                finish()
                            }
                            3 -> {
                                Prefs.putBoolean("admin_logged_in", true)
                                val intent = Intent(this@SelectOrganisation, AdminHomePageActivity::class.java)
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                startActivity(intent)
                                finish()
                            }
                        }
                    }
                    403 -> {
                        // A 403 must carry an error body, or the !! throws. string() consumes the
                        // body, so it is read into disclaimer once.
                        val errorBody: ResponseBody = response.errorBody()!!
                        val disclaimer : String = errorBody.string()
                        var errorMessage : String="Access Denied"
                        // If the body is not JSON or has no "message" key, the exception is
                        // swallowed and "Access Denied" stays. Example: {"message":"Device limit
                        // reached"} shows "Device limit reached".
                        try {
                            val jsonObject = JSONObject(disclaimer)
                            errorMessage = jsonObject.get("message").toString()

                        } catch (e: Exception) {
                        }
                        lr_maxDeviceLimit.visibility = View.VISIBLE
                        pb.visibility = View.GONE
                        // Clearing the token and both login flags means the next start will not
                        // treat the user as signed in, which is why retry goes back to
                        // AuthActivity.
                        Prefs.putString("token", "")
                        Prefs.putBoolean("loggedIn", false)
                        Prefs.putBoolean("admin_logged_in", false)
                        imgDisclaimer.setImageDrawable(resources.getDrawable(R.drawable.ic_filled_exclaimation))
                        tvDisclaimer.setText(errorMessage)

                    }
                    // 426 shows the same panel and clears the session the same way, but leaves the
                    // disclaimer image and text as the layout defines them.
                    426 -> {
                        lr_maxDeviceLimit.visibility = View.VISIBLE
                        pb.visibility = View.GONE
                        Prefs.putString("token", "")
                        Prefs.putBoolean("loggedIn", false)
                        Prefs.putBoolean("admin_logged_in", false)
                    }

                }

                // For every non-200 code the retry button opens AuthActivity in a fresh task,
                // because the session may have been cleared above.
                if (response.code() != 200) {
                    btnTryAgain.setOnClickListener {
                        var intent= Intent(this@SelectOrganisation,AuthActivity::class.java)
                        intent.flags=Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(intent)
                        finish()
                    }
                }
            }

            // A network failure clears the session the same way a rejection does. It shows a
            // toast, hides the spinner and shows the panel with the retry button.
            override fun onFailure(call: Call<RespMultipleOrgDevice>, t: Throwable) {
                Prefs.putString("token", "")
                Prefs.putBoolean("loggedIn", false)
                Prefs.putBoolean("admin_logged_in", false)
                Toast.makeText(this@SelectOrganisation, "Device failed to register", Toast.LENGTH_SHORT)
                    .show()
                lr_maxDeviceLimit.visibility = View.VISIBLE
                pb.visibility = View.GONE
                tvDisclaimer.setText("Device failed to register")
                btnTryAgain.setOnClickListener {
                    var intent= Intent(this@SelectOrganisation,AuthActivity::class.java)
                    intent.flags=Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                    finish()
                }
            }
        })
    }

    /**
     * Returns the device's ANDROID_ID on API 26 and later. Below API 26 the fallback is always
     * used. The fallback adds the last decimal digit of the lengths of seven Build strings, so it
     * lies between 0 and 63. Example: lengths 12, 7, 5, 20, 9, 6 and 10 give 2+7+5+0+9+6+0 = 29,
     * returned as "29".
     */
    fun getUUID(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val androidId: String
        // Without a readable ANDROID_ID, a value derived from build properties is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            androidId = try {
                Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID
                )
            } catch (e: Exception) {
                (Build.BOARD.length % 10 + Build.BRAND.length % 10
                        + Build.DEVICE.length % 10
                        + Build.DISPLAY.length % 10 + Build.HOST.length % 10
                        + Build.MANUFACTURER.length % 10 + Build.ID.length % 10).toString()
            }
        } else {
            androidId = (Build.BOARD.length % 10 + Build.BRAND.length % 10
                    + Build.DEVICE.length % 10
                    + Build.DISPLAY.length % 10 + Build.HOST.length % 10
                    + Build.MANUFACTURER.length % 10 + Build.ID.length % 10).toString()
        }
        return androidId
    }

    /**
     * Loads the feature rights for the organisation in my_organization, always asking for role 1
     * on the mobile platform. It is reached only from the role-1 success path of verifyDeviceLock,
     * so my_organization is already set.
     */
    fun callUserRightsApi() {
        val bearerToken: String = "Bearer " + Prefs.getString("token", " ")
        val reqUserRights = ReqUserRights()
        reqUserRights.orgId = Prefs.getString("my_organization", "")
        reqUserRights.platform = "mobile"
        reqUserRights.role = 1
        val call = userService.fetchUserRights(bearerToken, reqUserRights)
        call.enqueue(object : Callback<RespUserRights> {
            override fun onResponse(call: Call<RespUserRights>, response: Response<RespUserRights>) {
                when (response.code()) {
                    200 -> {
                        val respUserRights: RespUserRights? = response.body()
                        // The !! on size throws if the body or its right list is null, and each
                        // status!! throws on a null status. Each right's name picks the Prefs key
                        // that stores its status. Names not listed are ignored,
                        // PERSONALIZED_ANALYSIS is matched but stores nothing, and a repeated name
                        // leaves the last status.
                        for (i in 0 until respUserRights?.right?.size!!) {
                            when (respUserRights.right!![i]!!.name) {
                                "ATTENDANCE" -> {
                                    Prefs.putBoolean(
                                        "ATTENDANCEVISIBLITY",
                                        respUserRights.right?.get(i)?.status!!
                                    )
                                }

                                "DASHBOARD" -> {
                                    // Several keys differ from the right names, for example
                                    // DASHBOARD goes to DASHBOADVISIBLITY and STUDY_ZONE to
                                    // PRACTICEVISIBLITY. Screens reading these flags must use
                                    // these exact keys and spellings.
                                    Prefs.putBoolean(
                                        "DASHBOADVISIBLITY",
                                        respUserRights.right?.get(i)?.status!!
                                    )
                                }
                                "DOUBTS" -> {
                                    Prefs.putBoolean(
                                        "DOUBTSVISIBLITY",
                                        respUserRights.right?.get(i)?.status!!
                                    )
                                }
                                "QUIZ" -> {
                                    Prefs.putBoolean(
                                        "QUIZVISIBLITY",
                                        respUserRights.right?.get(i)?.status!!
                                    )
                                }

                                "STUDY_ZONE" -> {
                                    Prefs.putBoolean(
                                        "PRACTICEVISIBLITY",
                                        respUserRights.right?.get(i)?.status!!
                                    )
                                }

                                "LEAVE" -> {
                                    Prefs.putBoolean(
                                        "LEAVEVISIBLITY",
                                        respUserRights.right?.get(i)?.status!!
                                    )
                                }
                                "FEE_MANAGEMENT" -> {
                                    Prefs.putBoolean(
                                        "FEEVISIBLITY",
                                        respUserRights.right?.get(i)?.status!!
                                    )
                                }
                                "STORE" -> {
                                    Prefs.putBoolean(
                                        "storevisiblity",
                                        respUserRights.right?.get(i)?.status!!
                                    )
                                }
                                "STUDENT_FEE" ->{
                                    Prefs.putBoolean(
                                        "studentfeevisiblity",
                                        respUserRights.right?.get(i)?.status!!
                                    )

                                }
                                "ZOOM_LECTURE" ->{
                                    Prefs.putBoolean(
                                        "zoomlecturevisiblity",
                                        respUserRights.right?.get(i)?.status!!
                                    )
                                }
                                "CONTENT_MANAGEMENT" -> {

                                    Prefs.putBoolean(
                                        "CONTENT_MANAGEMENT",
                                        respUserRights.right?.get(i)?.status!!
                                    )
                                }
                                "CHAT" -> {
                                    Prefs.putBoolean(
                                        "chatvisiblity",
                                        respUserRights.right?.get(i)?.status!!
                                    )
                                }
                                "REFERENCE_MATERIAL" -> {
                                    Prefs.putBoolean(
                                        "referencematerial",
                                        respUserRights.right?.get(i)?.status!!
                                    )
                                }
                                "PERSONALIZED_ANALYSIS" -> {

                                }
                                "HOME_WORK" -> {
                                    Prefs.putBoolean(
                                        "homeworkvisiblity",
                                        respUserRights.right?.get(i)?.status!!
                                    )
                                }
                                "EVENTS" -> {
                                    Prefs.putBoolean(
                                        "EVENTSVISIBLITY",
                                        respUserRights.right?.get(i)?.status!!
                                    )
                                }
                                "DAILY_DOSE" -> {
                                    Prefs.putBoolean(
                                        "DAILYDOSEVISIBLITY",
                                        respUserRights.right?.get(i)?.status!!
                                    )
                                }
                                "LIVE_LECTURE" -> {
                                    Prefs.putBoolean(
                                        "livestremingvisiblity",
                                        respUserRights.right?.get(i)?.status!!
                                    )
                                }

                            }


                        }

                        // loggedIn is written only after every flag in the list has been stored.
                        Prefs.putBoolean("loggedIn", true)

                            // Routing order: a pending product goes through storeCart, which
                            // navigates itself; otherwise the purchased-courses flag picks the
                            // marketPlace module; otherwise HomepageActivity opens. Each branch
                            // finishes this screen.
                            if (productid.isNotBlank()) {

                                storeCart(productid)

                            } else {
                                if(purchsedCoursesACtivity) {
                                    ModuleNavigationHelper.installAndLaunchModule(
                                        this@SelectOrganisation,
                                        "marketPlace",
                                        "com.talnenia.marketplace.ui.mycourses.MyPurchasedCoursesActivity"
                                    )
                                    finish()
                                }
                                else {
                                    utils.startNewActivity(
                                        this@SelectOrganisation, null,
                                        HomepageActivity::class.java
                                    )
                                    finish()
                                }
                            }
                    }

                    else -> {
                        // Any non-200 answer still logs the user in and routes the same way, but
                        // no visibility flag is written, so earlier stored values stay in effect.
                        Prefs.putBoolean("loggedIn", true)

                            if (productid.isNotBlank()) {

                                storeCart(productid)

                            } else {
                                if (purchsedCoursesACtivity) {
                                    ModuleNavigationHelper.installAndLaunchModule(
                                        this@SelectOrganisation,
                                        "marketPlace",
                                        "com.talnenia.marketplace.ui.mycourses.MyPurchasedCoursesActivity"
                                    )
                                    finish()

                                    finish()
                                } else {
                                    utils.startNewActivity(
                                        this@SelectOrganisation, null,
                                        HomepageActivity::class.java
                                    )
                                    finish()
                                }
                            }
                    }
                }
            }

            // A network failure only logs a line, then goes to storeCart or the home page. Unlike
            // the response paths, it does not check purchsedCoursesACtivity and does not write
            // loggedIn here.
            override fun onFailure(call: Call<RespUserRights>, t: Throwable) {
               Log.i("failed","failed")
                if (productid.isNotBlank()) {

                    storeCart(productid)

                } else {
                    utils.startNewActivity(
                        this@SelectOrganisation, null,
                        HomepageActivity::class.java
                    )
                    finish()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Adds the single product pId to the server cart for the stored organisation, then leaves this
     * screen on every outcome. Success and error answers both show the server message and route
     * the same way.
     */
    fun storeCart(pId: String) {
        val bearerToken: String = "Bearer " + Prefs.getString("token", " ")
        val reqStoreCart = ReqStoreCart()
        reqStoreCart.orgId = Prefs.getString("my_organization", "")
        val products: MutableList<String> = ArrayList()
        products.add(pId)
        reqStoreCart.products = (products)

        val call = userService.storeCart(bearerToken, reqStoreCart)
        call.enqueue(object : Callback<RespStoreCart> {
            override fun onResponse(call: Call<RespStoreCart>, response: Response<RespStoreCart>) {
                val respStoreCart = response.body()
                // A 200 answer must carry a body, or respStoreCart!! throws. The error branch uses
                // ?. because error answers may have no parsed body.
                if (response.code() == 200) {
                    Toast.makeText(this@SelectOrganisation, respStoreCart!!.message, Toast.LENGTH_SHORT)
                        .show()

                    // With the purchased-courses flag the marketPlace module opens. Otherwise
                    // HomepageActivity starts in a cleared task, carrying productid so the home
                    // screen receives the product that was added.
                    if (purchsedCoursesACtivity) {
                        ModuleNavigationHelper.installAndLaunchModule(
                            this@SelectOrganisation,
                            "marketPlace",
                            "com.talnenia.marketplace.ui.mycourses.MyPurchasedCoursesActivity"
                        )
                        finish()                    }
                    else {
                        val i = Intent(this@SelectOrganisation, HomepageActivity::class.java)
                        i.putExtra("productid", productid)
                        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(i)
                        finish()
                    }
                } else {
                    Toast.makeText(this@SelectOrganisation, respStoreCart?.message, Toast.LENGTH_SHORT)
                        .show()

                    if (purchsedCoursesACtivity) {
                        ModuleNavigationHelper.installAndLaunchModule(
                            this@SelectOrganisation,
                            "marketPlace",
                            "com.talnenia.marketplace.ui.mycourses.MyPurchasedCoursesActivity"
                        )
                        finish()                    }
                    else {
                        val i = Intent(this@SelectOrganisation, HomepageActivity::class.java)
                        i.putExtra("productid", productid)
                        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(i)
                        finish()
                    }
                }

            }

            // A network failure always goes to HomepageActivity with the product id, whatever the
            // purchased-courses flag says, after a fixed toast.
            override fun onFailure(call: Call<RespStoreCart>, t: Throwable) {
                Toast.makeText(this@SelectOrganisation, "Failed to add to cart", Toast.LENGTH_SHORT)
                    .show()

                val i = Intent(this@SelectOrganisation, HomepageActivity::class.java)
                i.putExtra("productid", productid)
                i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(i)
                finish()
            }
        })

    }
}
