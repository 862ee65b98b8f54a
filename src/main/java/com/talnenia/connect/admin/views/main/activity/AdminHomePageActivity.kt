/*
 * Drives the admin home screen: a navigation drawer of shortcuts plus a five-tab bar whose tabs
 * swap the visible fragment through FragmentGenerator.loadAdminHomepageFragment, with the selected
 * tab recorded in tabPosition. onCreate wires the views and registers LiveData observers for the
 * profile, tutor payment and feedback status. It then starts the Firebase Remote Config fetch and
 * handles a notification deep link through manageRoute. onResume re-requests the tutor payment and
 * dashboard progress, so the payment observer fires again on every return; onStart logs the user
 * out when no token is stored. onBackPressed sends any other tab back to the dashboard before the
 * activity may close.
 */
package com.talnenia.connect.admin.views.main.activity

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import com.connect.talnenia.R
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.feedback.activity.AdminFeedbackActivity
import com.talnenia.connect.admin.views.feedback.viewmodel.FeedbackViewModel
import com.talnenia.connect.admin.views.main.fragment.AdminBatchFragment
import com.talnenia.connect.admin.views.main.fragment.AdminChatFragment
import com.talnenia.connect.admin.views.main.fragment.AdminContentFragment
import com.talnenia.connect.admin.views.main.fragment.AdminDashboardFragment
import com.talnenia.connect.admin.views.main.fragment.AdminStoreFragment
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel
import com.talnenia.connect.admin.views.notification.activity.AdminReceivedNotificationsActivity
import com.talnenia.connect.admin.views.store.activity.RecommendedProductsActivity
import com.talnenia.connect.admin.views.tutorpayment.fragment.TutorPaymentDialog
import com.talnenia.connect.data.route.RouteManager
import com.talnenia.connect.model.userrights.ReqUserRights
import com.talnenia.connect.model.userrights.RespUserRights
import com.talnenia.connect.model.userrights.RightItem
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.ui.parent.profile.ProfileViewModel
import com.talnenia.connect.utils.FragmentGenerator
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.TimeUtility.Companion.dateComparison
import com.talnenia.connect.utils.TimeUtility.Companion.getCurrentDeviceTime
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.featuremodule.ModuleNavigationHelper
import com.talnenia.connect.views.homepage.BaseActivity

import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration

import kotlinx.android.synthetic.main.admin_homepage_drawer_layout.*

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Koin injects these dependencies lazily, so each one is resolved on first access rather than when
 * the activity is constructed.
 */
class AdminHomePageActivity : BaseActivity() {
    private val routeManager: RouteManager by inject()
    private val mainViewModel: MainViewModel by inject()
    private val profileViewModel: ProfileViewModel by inject()
    private val utils: Utils by inject()
    private val applicationDao: ApplicationDao by inject()
    /**
     * Assigned in onCreate; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var appUpdateManager: AppUpdateManager
    /**
     * Only the Remote Config completion listener writes this flag, so it stays false until a fetch
     * succeeds.
     */
    private var isForceUpdate = false
    private val APP_UPDATE_REQUEST_CODE = 1991
    /**
     * Guards the tutor payment dialog. It is set to true just before the dialog is shown and back
     * to false by the dialog's click callback, so repeated emissions of the payment LiveData do
     * not stack dialogs.
     */
    var isShowing = false
    /**
     * Index of the selected tab: 0 dashboard, 1 batch, 2 store, 3 content, 4 chat. onBackPressed
     * treats 0 as the point from which back exits.
     */
    var tabPosition = 0
    private val feedbackViewModel: FeedbackViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.admin_homepage_drawer_layout)
        setUpIntercom()
        // The profile request is issued first; the observer registered below receives the result
        // once it is posted.
        profileViewModel.getUserProfile()
        val profileData = profileViewModel.profileData()
        profileData.observe(this, { profile ->
            tvTutorName.text = profile.name
            // The organisation name comes from Prefs, not from the profile, so it shows an empty
            // string until orgname has been stored.
            tvInstName.text = Prefs.getString("orgname", "")
            // The avatar is loaded only when it is non-null and non-blank; a null or a blank
            // avatar both fall back to the same fixed placeholder image.
            if (profile.extras.avatar != null) {
                if (profile.extras.avatar!!.isNotBlank())
                    Picasso.get().load(profile.extras.avatar).into(ciwProfile)
                else {
                    Picasso.get()
                        .load("https://static-files.example/1553536502721.png")
                        .into(ciwProfile)
                }

            } else
                Picasso.get()
                    .load("https://static-files.example/1553536502721.png")
                    .into(ciwProfile)
        })
        // A stored user_role of 3 hides the batch and store tabs and the order history, products
        // and new-label entries. The default is 2 when no role is stored, so an unset role keeps
        // everything visible.
        if (Prefs.getInt("user_role", 2) == 3) {
            rlFive.visibility = View.GONE
            rlFour.visibility = View.GONE
            llOrderHistory.visibility = View.GONE
            llProducts.visibility = View.GONE
            tvNewLabel.visibility = View.GONE
        }

        appUpdateManager = AppUpdateManagerFactory.create(this)
        // The dashboard is the initial tab, which matches the default tabPosition of 0; the tab
        // handlers below reassign this variable.
        var fragment: Fragment = AdminDashboardFragment()
        FragmentGenerator.loadAdminHomepageFragment(supportFragmentManager.beginTransaction(), fragment)
        // Drawer entries start their screen first and then close the drawer, so it is not still
        // open when the user comes back.
        llOrderHistory.setOnClickListener {
            routeManager.startRoute(this, null, PurchaseAnalysisActivity::class.java)
            dlAdmin.closeDrawer(GravityCompat.START)
        }
        llDeviceLimit.setOnClickListener {
            val intent = Intent(this, DeviceLimitActivity::class.java)
            startActivity(intent)
            dlAdmin.closeDrawer(GravityCompat.START)
        }
        llLogout.setOnClickListener {
            expireUserToken()
        }

        llIntercom.setOnClickListener {
            Intercom.client().displayHelpCenter()
            dlAdmin.closeDrawer(GravityCompat.START)
        }
        llProducts.setOnClickListener {
            routeManager.startRoute(this, null, RecommendedProductsActivity::class.java)
            dlAdmin.closeDrawer(GravityCompat.START)
        }
        // Top-bar actions start their screens without touching the drawer.
        ibNotifications.setOnClickListener {
            routeManager.startRoute(this, null, AdminReceivedNotificationsActivity::class.java)
        }
        imgStudentSearch.setOnClickListener {
            routeManager.startRoute(this, null, AdminSearchActivity::class.java)
        }
        // Every tab handler takes the same four steps: it builds a new fragment instance, loads
        // it, highlights its own tab while resetting the other four, and records tabPosition.
        // Adding or reordering a tab means updating all five handlers, the tab branch of
        // manageRoute and onBackPressed together.
        rlOne.setOnClickListener {
            fragment = AdminContentFragment()
            FragmentGenerator.loadAdminHomepageFragment(supportFragmentManager.beginTransaction(), fragment)
            showSelected(imgContent, R.drawable.ic_content_selected, tvContent, vwOne)
            showDeselected(imgChat, R.drawable.ic_chat_deselected, tvChat, vwTwo)
            showDeselected(imgHome, R.drawable.ic_home_deselected, tvHome, vwThree)
            showDeselected(imgBatch, R.drawable.ic_batches_deselected, tvBatch, vwFour)
            showDeselected(imgStore, R.drawable.ic_store_deselected, tvStore, vwFive)
            // Content is index 3 even though its button is the first one; the positions follow the
            // table on tabPosition, not the order on screen.
            tabPosition = 3
        }
        rlTwo.setOnClickListener {
            fragment = AdminChatFragment()
            FragmentGenerator.loadAdminHomepageFragment(supportFragmentManager.beginTransaction(), fragment)
            showDeselected(imgContent, R.drawable.ic_content_deselected, tvContent, vwOne)
            showSelected(imgChat, R.drawable.ic_chat_selected, tvChat, vwTwo)
            showDeselected(imgHome, R.drawable.ic_home_deselected, tvHome, vwThree)
            showDeselected(imgBatch, R.drawable.ic_batches_deselected, tvBatch, vwFour)
            showDeselected(imgStore, R.drawable.ic_store_deselected, tvStore, vwFive)
            tabPosition = 4
        }
        rlThree.setOnClickListener {
            fragment = AdminDashboardFragment()
            FragmentGenerator.loadAdminHomepageFragment(supportFragmentManager.beginTransaction(), fragment)
            showDeselected(imgContent, R.drawable.ic_content_deselected, tvContent, vwOne)
            showDeselected(imgChat, R.drawable.ic_chat_deselected, tvChat, vwTwo)
            showSelected(imgHome, R.drawable.ic_home_selected, tvHome, vwThree)
            showDeselected(imgBatch, R.drawable.ic_batches_deselected, tvBatch, vwFour)
            showDeselected(imgStore, R.drawable.ic_store_deselected, tvStore, vwFive)
            tabPosition = 0
        }
        rlFour.setOnClickListener {
            fragment = AdminBatchFragment()
            FragmentGenerator.loadAdminHomepageFragment(supportFragmentManager.beginTransaction(), fragment)
            showDeselected(imgContent, R.drawable.ic_content_deselected, tvContent, vwOne)
            showDeselected(imgChat, R.drawable.ic_chat_deselected, tvChat, vwTwo)
            showDeselected(imgHome, R.drawable.ic_home_deselected, tvHome, vwThree)
            showSelected(imgBatch, R.drawable.ic_batches_selected, tvBatch, vwFour)
            showDeselected(imgStore, R.drawable.ic_store_deselected, tvStore, vwFive)
            tabPosition = 1
        }
        rlFive.setOnClickListener {
            fragment = AdminStoreFragment()
            FragmentGenerator.loadAdminHomepageFragment(supportFragmentManager.beginTransaction(), fragment)
            showDeselected(imgContent, R.drawable.ic_content_deselected, tvContent, vwOne)
            showDeselected(imgChat, R.drawable.ic_chat_deselected, tvChat, vwTwo)
            showDeselected(imgHome, R.drawable.ic_home_deselected, tvHome, vwThree)
            showDeselected(imgBatch, R.drawable.ic_batches_deselected, tvBatch, vwFour)
            showSelected(imgStore, R.drawable.ic_store_selected, tvStore, vwFive)
            tabPosition = 2
        }

        // open nav drawer
        imgNav.setOnClickListener {
            // The drawer opens from the start edge. That is the left side in left-to-right layouts
            // and the right side in right-to-left layouts.
            dlAdmin.openDrawer(GravityCompat.START)
        }

        // open profile page
        llProfile.setOnClickListener {
            routeManager.startRoute(this, null, ProfileDetailsActivity::class.java)
            dlAdmin.closeDrawer(GravityCompat.START)


        }

        llSupport.setOnClickListener {
            routeManager.startRoute(this, null, SupportActivity::class.java)
            dlAdmin.closeDrawer(GravityCompat.START)
        }


        // shows the tutor payment dialog once the reminder or payment date has been reached
        mainViewModel.tutorFeesSuccess().observe(this, { list ->
            if (list!!.isNotEmpty()) {
                // Only the first list entry is checked. When dateComparison is true for the
                // reminder date but false for the payment date, the dialog opens in mode 1.
                // Otherwise, when it is true for the payment date, the dialog opens in mode 2. If
                // both are false, nothing is shown. The list, the dates, the id and the amount
                // must all be non-null, or the observer throws.
                if (dateComparison(list[0].reminderDate!!) && !dateComparison(list[0].paymentDate!!)) {
                    // The day count passed to the dialog is the size of the list that
                    // TimeUtility.getDates returns between the device's current time and the
                    // payment date.
                    val dates = TimeUtility.getDates(getCurrentDeviceTime(), list[0].paymentDate!!).size
                    // The flag is checked and set before show, so a second emission that arrives
                    // while the dialog is up is ignored.
                    if (!isShowing) {
                        isShowing = true
                        with(TutorPaymentDialog(list[0].id!!, 1, "tutor", dates, list[0].amount!!, object : EventListeners {
                            override fun click(pos: Int) {
                                // Clearing the flag in the dialog callback lets the next payment
                                // emission show the dialog again.
                                isShowing = false
                            }

                        })) {
                            this.show(supportFragmentManager, "Payment fragment")
                            // With the dialog non-cancelable, back presses and outside touches do
                            // not dismiss it.
                            isCancelable = false
                        }
                    }
                } else if (dateComparison(list[0].paymentDate!!)) {
                    // The day count is computed the same way as in the reminder branch; the two
                    // branches differ only in the mode argument, 1 or 2.
                    val dates = TimeUtility.getDates(getCurrentDeviceTime(), list[0].paymentDate!!).size
                    if (!isShowing) {
                        isShowing = true
                        with(TutorPaymentDialog(list[0].id!!, 2, "tutor", dates, list[0].amount!!, object : EventListeners {
                            override fun click(pos: Int) {
                                isShowing = false
                            }

                        })) {
                            this.show(supportFragmentManager, "Payment fragment")
                            isCancelable = false
                        }
                    }
                }
            }
        })


        // The observer is registered before checkAdminFeedback is called, so the response is not
        // missed. The feedback screen opens only when submitted is exactly false; a null value
        // opens nothing.
        feedbackViewModel.checkAdminFeedbackResponse().observe(this) { response ->
            if (response.submitted == false) startActivity(Intent(this, AdminFeedbackActivity::class.java))
        }
        feedbackViewModel.checkAdminFeedback()
        // The fetch completes asynchronously, so isForceUpdate may still be false when onCreate
        // returns.
        setupFirebaseRC()
        // Deep-link handling runs only when the DEEPLINK extra is present. A notificationId other
        // than the default of -1 cancels that notification even when the link is blank, but
        // routing happens only for a non-blank link.
        val deeplink = intent.getStringExtra("DEEPLINK")
        if (deeplink != null) {
            val notificationId = intent.getIntExtra("notificationId", -1)
            if (notificationId != -1) {
                val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.cancel(notificationId)
            }
            if (deeplink.isNotBlank()) {
                manageRoute()
            }
        }


    }

    /**
     * Remote Config gets a minimum fetch interval of 3600 seconds, so a repeated fetch within an
     * hour uses cached values. Local defaults from remote_config_defaults cover keys that have not
     * been fetched yet. fetchAndActivate applies any new values before isAdminForce is read.
     */
    private fun setupFirebaseRC() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()

        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    isForceUpdate = remoteConfig.getBoolean("isAdminForce")
                } else {
                    // A failed fetch only logs, and isForceUpdate keeps its previous value.
                    Log.d("FirebaseRC", "Fetch failed: ${task.exception}")
                }
            }
    }

    /**
     * Wipes both preference stores and then the local database, and returns true whenever these
     * calls return. An exception from any of them propagates instead.
     */
    private fun clearAppData(): Boolean {
        Prefs.clear()
        Hawk.deleteAll()
        applicationDao.deleteAllData()
        return true
    }


    /**
     * Runs on every resume, so each return to this screen re-fetches the tutor payment and can
     * trigger the payment dialog observer registered in onCreate again.
     */
    override fun onResume() {
        super.onResume()
        mainViewModel.getTutorPayment()
        mainViewModel.getAdminDashboardProgress()

    }

    /**
     * Sets the tab icon to the given selected drawable and the label to the blue highlight colour.
     */
    fun showSelected(img: ImageView, res: Int, tv: TextView, view: View) {
        img.setImageResource(res)
        tv.setTextColor(Color.parseColor("#0088ff"))
    }

    /**
     * Counterpart of showSelected: it sets the deselected icon and the grey label colour.
     */
    fun showDeselected(img: ImageView, res: Int, tv: TextView, view: View) {
        img.setImageResource(res)
        tv.setTextColor(Color.parseColor("#8A8A8A"))
    }

    /**
     * Registers the Intercom user under the stored user_id before updating its attributes, so the
     * name taken from userName and the email attribute attach to that identity. The user_id is
     * empty when none is stored.
     */
    fun setUpIntercom() {
        var intercomUser = Registration()
        intercomUser = Registration.create().withUserId(Prefs.getString("user_id", ""))
        Intercom.client().registerIdentifiedUser(intercomUser)
        val userAttributes: UserAttributes = UserAttributes.Builder()
            .withName(Prefs.getString("userName", ""))
            .withEmail("support@mail.example")
            .build()
        Intercom.client().updateUser(userAttributes)
    }

    /**
     * Requests the organisation's rights for role 1 on the mobile platform and stores each right
     * as a Boolean in Prefs. When no token is stored, the default is a single space, which gives
     * the header "Bearer " followed by that space.
     */
    fun callUserRightsApi() {
        val token = "Bearer ${Prefs.getString("token", " ")}"
        val body = ReqUserRights()
        body.orgId = Prefs.getString("my_organization", "")
        body.platform = "mobile"
        body.role = 1
        // The call is asynchronous. A network failure only logs, and any response code other than
        // 200 is ignored, so previously stored flags stay unchanged.
        getUserService().fetchUserRights(token, body).enqueue(object : Callback<RespUserRights> {
            override fun onFailure(call: Call<RespUserRights>, t: Throwable) {
                Log.i("failed", "failed")
            }

            override fun onResponse(call: Call<RespUserRights>, response: Response<RespUserRights>) {
                val code = (response.code())
                if (code.equals(200)) {
                    // A 200 response is expected to carry a body, and every named right must carry
                    // a non-null status; otherwise the callback throws.
                    val body = response.body()!!
                    if (body.right != null) {
                        var i = 0
                        if (body.right!!.size > 0) {
                            while (i < body.right!!.size) {
                                // Rights with a null name are skipped, names not listed below are
                                // ignored, and PERSONALIZED_ANALYSIS is matched but stores
                                // nothing. For example, a right named CHAT with status false
                                // writes chatvisiblity = false. If a name appears twice, the later
                                // entry overwrites the earlier one.
                                if (body.right!![i]!!.name != null) {
                                    when (body.right!![i]!!.name) {
                                        "STUDENT_FEE" -> Prefs.putBoolean(
                                            "studentfeevisiblity",
                                            body.right!![i]!!.status!!
                                        )
                                        "REFERENCE_MATERIAL" -> Prefs.putBoolean(
                                            "referencematerial",
                                            body.right!![i]!!.status!!
                                        )
                                        "STORE" -> Prefs.putBoolean("storevisiblity", body.right!![i]!!.status!!)
                                        "CHAT" -> Prefs.putBoolean("chatvisiblity", body.right!![i]!!.status!!)
                                        "PERSONALIZED_ANALYSIS" -> {}
                                        "LIVE_LECTURE" -> Prefs.putBoolean(
                                            "livestremingvisiblity",
                                            body.right!![i]!!.status!!
                                        )
                                        "FEE_MANAGEMENT" -> Prefs.putBoolean(
                                            "FEEVISIBLITY",
                                            body.right!![i]!!.status!!
                                        )
                                        "HOME_WORK" -> Prefs.putBoolean(
                                            "homeworkvisiblity",
                                            body.right!![i]!!.status!!
                                        )
                                        "EVENTS" -> Prefs.putBoolean("EVENTSVISIBLITY", body.right!![i]!!.status!!)
                                        "LEAVE" -> Prefs.putBoolean("LEAVEVISIBLITY", body.right!![i]!!.status!!)
                                        "ATTENDANCE" -> Prefs.putBoolean(
                                            "ATTENDANCEVISIBLITY",
                                            body.right!![i]!!.status!!
                                        )
                                        "QUIZ" -> Prefs.putBoolean("QUIZVISIBLITY", body.right!![i]!!.status!!)
                                        "DASHBOARD" -> Prefs.putBoolean(
                                            "DASHBOADVISIBLITY",
                                            body.right!![i]!!.status!!
                                        )
                                        "CONTENT_MANAGEMENT" -> Prefs.putBoolean(
                                            "CONTENT_MANAGEMENT",
                                            body.right!![i]!!.status!!
                                        )
                                        "DOUBTS" -> Prefs.putBoolean(
                                            "DOUBTSVISIBLITY",
                                            body.right!![i]!!.status!!
                                        )
                                        "STUDY_ZONE" -> Prefs.putBoolean(
                                            "PRACTICEVISIBLITY",
                                            body.right!![i]!!.status!!
                                        )
                                        "DAILY_DOSE" -> Prefs.putBoolean(
                                            "DAILYDOSEVISIBLITY",
                                            body.right!![i]!!.status!!
                                        )

                                    }
                                }
                                // The counter advances on every entry, including skipped ones, so
                                // the loop ends after exactly size iterations.
                                i++
                            }
                        }
                    }

                }
            }

        })
    }

    // opens the screen or home tab named in the notification extras
    private fun manageRoute() {
        // The default screen is this activity's own class name, so a missing screen extra falls
        // through to the tab branch.
        var bundle = intent.extras
        val screen: String = intent.getStringExtra("screen")
            ?: "com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity"
        if (screen != "com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity") {
            // For any other screen, module "app" launches the class by name through Class.forName,
            // which throws ClassNotFoundException if no such class exists. Module "marketplace"
            // passes the name to ModuleNavigationHelper with the marketPlace module. Any other
            // module value does nothing.
            when (intent.getStringExtra("module")) {
                "app" -> {
                    routeManager?.startRoute(
                        this,
                        bundle,
                        Class.forName(screen!!)
                    )
                }
                "marketplace" -> {
                    ModuleNavigationHelper?.installAndLaunchModule(
                        this,
                        "marketPlace",
                        screen,
                        bundle
                    )
                }
            }
        } else {
            // A missing tab extra means dashboard. An unrecognised tab value changes nothing and
            // leaves in place the dashboard that onCreate already loaded. These branches repeat
            // the tab handlers in onCreate and must keep the same tabPosition values.
            when (intent.getStringExtra("tab") ?: "dashboard") {
                "dashboard" -> {
                    var fragment = AdminDashboardFragment()
                    FragmentGenerator.loadAdminHomepageFragment(
                        supportFragmentManager.beginTransaction(),
                        fragment
                    )
                    showDeselected(imgContent, R.drawable.ic_content_deselected, tvContent, vwOne)
                    showDeselected(imgChat, R.drawable.ic_chat_deselected, tvChat, vwTwo)
                    showSelected(imgHome, R.drawable.ic_home_selected, tvHome, vwThree)
                    showDeselected(imgBatch, R.drawable.ic_batches_deselected, tvBatch, vwFour)
                    showDeselected(imgStore, R.drawable.ic_store_deselected, tvStore, vwFive)
                    tabPosition = 0
                }

                "chat" -> {
                    var fragment = AdminChatFragment()
                    FragmentGenerator.loadAdminHomepageFragment(
                        supportFragmentManager.beginTransaction(),
                        fragment
                    )
                    showDeselected(imgContent, R.drawable.ic_content_deselected, tvContent, vwOne)
                    showSelected(imgChat, R.drawable.ic_chat_selected, tvChat, vwTwo)
                    showDeselected(imgHome, R.drawable.ic_home_deselected, tvHome, vwThree)
                    showDeselected(imgBatch, R.drawable.ic_batches_deselected, tvBatch, vwFour)
                    showDeselected(imgStore, R.drawable.ic_store_deselected, tvStore, vwFive)
                    tabPosition = 4
                }

                "batch" -> {
                    var fragment = AdminBatchFragment()
                    FragmentGenerator.loadAdminHomepageFragment(
                        supportFragmentManager.beginTransaction(),
                        fragment
                    )
                    showDeselected(imgContent, R.drawable.ic_content_deselected, tvContent, vwOne)
                    showDeselected(imgChat, R.drawable.ic_chat_deselected, tvChat, vwTwo)
                    showDeselected(imgHome, R.drawable.ic_home_deselected, tvHome, vwThree)
                    showSelected(imgBatch, R.drawable.ic_batches_selected, tvBatch, vwFour)
                    showDeselected(imgStore, R.drawable.ic_store_deselected, tvStore, vwFive)
                    tabPosition = 1
                }

                "content" -> {
                    var fragment = AdminContentFragment()
                    FragmentGenerator.loadAdminHomepageFragment(
                        supportFragmentManager.beginTransaction(),
                        fragment
                    )
                    showSelected(imgContent, R.drawable.ic_content_selected, tvContent, vwOne)
                    showDeselected(imgChat, R.drawable.ic_chat_deselected, tvChat, vwTwo)
                    showDeselected(imgHome, R.drawable.ic_home_deselected, tvHome, vwThree)
                    showDeselected(imgBatch, R.drawable.ic_batches_deselected, tvBatch, vwFour)
                    showDeselected(imgStore, R.drawable.ic_store_deselected, tvStore, vwFive)
                    tabPosition = 3
                }
            }
        }
    }

    /**
     * Runs on every start, before onResume. A blank token therefore logs the user out on the next
     * return to this screen.
     */
    override fun onStart() {
        super.onStart()
        if (utils.token.isBlank()) {
            utils.logoutUser(this, this, applicationDao)
        }
    }

    /**
     * Pressing back on any other tab first returns to the dashboard and resets tabPosition to 0;
     * only a back press on the dashboard reaches the default handling. For example, on chat (4)
     * the first back shows the dashboard and the second closes the activity.
     */
    override fun onBackPressed() {
        if (tabPosition == 0) {
            super.onBackPressed()
        } else {
            var fragment = AdminDashboardFragment()
            FragmentGenerator.loadAdminHomepageFragment(supportFragmentManager.beginTransaction(), fragment)
            showDeselected(imgContent, R.drawable.ic_content_deselected, tvContent, vwOne)
            showDeselected(imgChat, R.drawable.ic_chat_deselected, tvChat, vwTwo)
            showSelected(imgHome, R.drawable.ic_home_selected, tvHome, vwThree)
            showDeselected(imgBatch, R.drawable.ic_batches_deselected, tvBatch, vwFour)
            showDeselected(imgStore, R.drawable.ic_store_deselected, tvStore, vwFive)
            tabPosition = 0
        }
    }

}
