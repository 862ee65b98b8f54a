/*
 * Builds the student's profile and statistics screen inside a fragment, and wires its cards to
 * other screens. onViewCreated binds the count text views, hides cards switched off in
 * preferences, starts four Retrofit requests (profile counts, per-subject scatter data, average
 * accuracy and response time against accuracy) and sets click listeners. Each callback writes into
 * views only while the fragment still has a view. The per-subject scatter response is kept in
 * respWebChart, turned into the subject list for CourseDialog, and indexed by scatterednew, which
 * also runs when a CoursesSelectionEvent arrives over EventBus between onStart and onStop. Logout
 * calls the server and then wipes Prefs, Hawk and the local database whether or not the call
 * succeeds.
 */
package com.talnenia.connect.views.stats

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.anychart.AnyChart
import com.anychart.AnyChartView
import com.anychart.chart.common.dataentry.DataEntry
import com.anychart.chart.common.dataentry.ValueDataEntry
import com.anychart.data.Mapping
import com.anychart.data.Set
import com.anychart.enums.HoverMode
import com.anychart.enums.MarkerType
import com.anychart.enums.Orientation
import com.anychart.enums.ScaleStackMode
import com.anychart.enums.TooltipDisplayMode
import com.anychart.graphics.vector.Fill
import com.anychart.graphics.vector.GradientKey
import com.anychart.graphics.vector.LinearGradientStroke
import com.anychart.graphics.vector.SolidFill
import com.anychart.graphics.vector.text.HAlign
import com.anychart.scales.Linear
import com.connect.talnenia.R
import com.github.mikephil.charting.charts.ScatterChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.ScatterData
import com.github.mikephil.charting.data.ScatterDataSet
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.model.store.ReqRecommendedProducts
import com.talnenia.connect.admin.model.store.RespAddStoreProduct
import com.talnenia.connect.customviews.CircularTextView
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.profile.ReqFetchProfile
import com.talnenia.connect.model.profile.RespFetchprofile
import com.talnenia.connect.model.stats.Score
import com.talnenia.connect.model.stats.combinedchart.RespCombinedChart
import com.talnenia.connect.model.stats.webchartstats.RespWebChart
import com.talnenia.connect.model.stats.webchartstats.RespWebChartStats
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.login.AuthActivity
import com.talnenia.connect.ui.parent.doubts.answerdoubt.BigImageActivity
import com.talnenia.connect.ui.parent.practice.challenege.MyChallengeNewActivity
import com.talnenia.connect.ui.parent.profile.ChangePasswordActivity
import com.talnenia.connect.ui.parent.profile.EditProfileActivity
import com.talnenia.connect.ui.settings.SettingsActivity
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.CoursesSelectionEvent
import com.talnenia.connect.utils.events.ProfileUpdateEvent
import com.talnenia.connect.utils.featuremodule.ModuleNavigationHelper
import com.talnenia.connect.views.assignment.activity.AssignmentListActivity
import com.talnenia.connect.views.attendance.AttendanceMainActivity
import com.talnenia.connect.views.batch.BatchesActivity
import com.talnenia.connect.views.complain.ComplainListActivity
import com.talnenia.connect.views.content.ContentActivity
import com.talnenia.connect.views.events.EventsActivity
import com.talnenia.connect.views.fee.activity.PaymentHistoryActivity
import com.talnenia.connect.views.fee.activity.YourInstallmentsActivity
import com.talnenia.connect.views.follow.MyFollowersActivity
import com.talnenia.connect.views.follow.MyFollowingActivity
import com.talnenia.connect.views.follow.MyPendingRequestActivity
import com.talnenia.connect.views.leave.MyLeaveRequestActivity
import com.talnenia.connect.views.profile.MyInstituteActivity
import com.talnenia.connect.views.profile.MyScoreActivity
import com.talnenia.connect.views.profile.MyStatisticsActivity
import com.talnenia.connect.views.quizoftheday.CourseDialog

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

import org.koin.android.ext.android.inject

import me.panpf.swsv.CircularLayout
import me.panpf.swsv.SpiderWebScoreView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fragment for the statistics tab; it keeps the last subject-chart response and the derived
 * subject list between callbacks so later selections can redraw the scatter chart without another
 * request.
 */
class StatsFragment : Fragment() {
    /**
     * Count views are lateinit and bound in onViewCreated; the profile and accuracy callbacks
     * write into them, so they must be bound before any of those requests is started.
     */
    lateinit var tvCourseCnt: TextView
    lateinit var tvFollowingCnt: TextView
    lateinit var tvFollowersCnt: TextView
    lateinit var tvFrndRqstCnt: TextView
    lateinit var tvPeakScore: TextView
    /**
     * Created when the fragment object is constructed, so every request in this class goes through
     * this one service instance.
     */
    val userService: UserService = ApiUtils.getUserService()

    /**
     * Subject list handed to CourseDialog; it stays empty until callFetchScatteredChartApi gets a
     * non-empty response, so opening the dialog earlier shows no subjects.
     */
    private var batchList: List<Batche> = ArrayList()
    private val utils: Utils by inject()
    /**
     * Filled by callFetchScatteredChartApi; position i here matches the Batche whose id is
     * i.toString(), which is how scatterednew turns a selected id back into an entry.
     */
    var respWebChart : ArrayList<RespWebChart> = ArrayList<RespWebChart>()

    /**
     * Koin-injected DAO used only by clearAppData to empty the local database on logout.
     */
    private val applicationDao : ApplicationDao by inject()


    /**
     * Only inflates the layout; all lookups and listeners are set up in onViewCreated, once the
     * view exists.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_stats, container, false)
    }

    /**
     * Order matters here: the count views are bound first, then the requests are started, so a
     * fast callback never touches an unbound lateinit field.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // These lookups go through the activity's view tree rather than this fragment's view, so
        // they find the views only once the fragment view is attached to the activity.
        tvFollowersCnt = requireActivity().findViewById(R.id.tvFollowersCnt)
        tvFollowingCnt = requireActivity().findViewById(R.id.tvFollowingCnt)
        tvCourseCnt = requireActivity().findViewById(R.id.tvCourseCnt)
        tvFrndRqstCnt = requireActivity().findViewById(R.id.tvFrndRqstCnt)
        tvPeakScore = requireActivity().findViewById(R.id.tvPeakScore)

        // Tapping the avatar opens the full-size image screen with the stored image URL, or an
        // empty string when none is stored.
        requireView().findViewById<CircleImageView>(R.id.profileDp).setOnClickListener {
            val intent = Intent(context, BigImageActivity::class.java)
            intent.putExtra("imgurl", Prefs.getString("userImage", ""))
            startActivity(intent)
        }

        // Each module flag defaults to true, so a card is hidden only when the flag was explicitly
        // stored as false; INVISIBLE keeps the card's space in the layout, unlike GONE.
        if (!Prefs.getBoolean("LEAVEVISIBLITY", true)) {
            requireView().findViewById<CardView>(R.id.llLeaveRequest).visibility = View.INVISIBLE
        }
        if (!Prefs.getBoolean("EVENTSVISIBLITY", true)) {
            requireView().findViewById<CardView>(R.id.llEvents).visibility = View.INVISIBLE
        }
        if (!Prefs.getBoolean("ATTENDANCEVISIBLITY", true)) {
            requireView().findViewById<CardView>(R.id.llAttendance).visibility = View.INVISIBLE
        }
        if (!Prefs.getBoolean("CONTENT_MANAGEMENT", true)) {
            requireView().findViewById<CardView>(R.id.llContent).visibility = View.INVISIBLE
        }
        if (!Prefs.getBoolean("studentfeevisiblity", true)) {
            requireView().findViewById<CardView>(R.id.llYourInstallments).visibility = View.INVISIBLE
        }
        if (!Prefs.getBoolean("homeworkvisiblity", true)) {
            requireView().findViewById<CardView>(R.id.llDailyDose).visibility = View.INVISIBLE
        }

        // All four requests run in parallel; their callbacks can arrive in any order, and each one
        // updates a separate part of the screen.
        callFetchProfileApi()
        callFetchScatteredChartApi()
        callWebChartApi()
        callCombinedChartApi()

        // Every navigation listener checks context first because the click can land after the
        // fragment has been detached, where context!! would throw.
        requireView().findViewById<LinearLayout>(R.id.ll_followers).setOnClickListener {
            if (context != null) {
                utils.startNewActivity(context!!, null, MyFollowersActivity::class.java)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.ll_following).setOnClickListener {
            if (context != null) {
                utils.startNewActivity(context!!, null, MyFollowingActivity::class.java)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.editUserProfile).setOnClickListener {
            if (context != null) {
                utils.startNewActivity(context!!, null, EditProfileActivity::class.java)
            }
        }


        requireView().findViewById<CardView>(R.id.llStats).setOnClickListener {
            if (context != null) {
                utils.startNewActivity(context!!, null, MyStatsActivity::class.java)
            }
        }

        requireView().findViewById<CardView>(R.id.llScore).setOnClickListener {
            if (context != null) {
                utils.startNewActivity(context!!, null, MyScoreActivity::class.java)
            }
        }

        requireView().findViewById<CardView>(R.id.llDailyDose).setOnClickListener {
            if (context != null) {
                utils.startNewActivity(context!!, null, AssignmentListActivity::class.java)
            }
        }

        requireView().findViewById<CardView>(R.id.llInstitute).setOnClickListener {
            if (context != null) {
                utils.startNewActivity(context!!, null, MyInstituteActivity::class.java)
            }
        }

        requireView().findViewById<CardView>(R.id.llMyStats).setOnClickListener {
            if (context != null) {
                utils.startNewActivity(context!!, null, MyStatisticsActivity::class.java)
            }
        }

        requireView().findViewById<CardView>(R.id.cvChangePassword).setOnClickListener {
            if (context != null) {
                utils.startNewActivity(context!!, null, ChangePasswordActivity::class.java)
            }
        }

        requireView().findViewById<CardView>(R.id.llYourInstallments).setOnClickListener {
            if (context != null) {
                utils.startNewActivity(context!!, null, YourInstallmentsActivity::class.java)
            }
        }

        requireView().findViewById<CardView>(R.id.llPayments).setOnClickListener {
            if (context != null) {
                utils.startNewActivity(context!!, null, PaymentHistoryActivity::class.java)
            }
        }

        // The user name comes from preferences, not from the profile response; a missing or empty
        // name clears the text view. onResume repeats this so edits made elsewhere show on return.
        if (!Prefs.getString("userName", "").isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tvUserName)
                .setText(Prefs.getString("userName", ""))
        } else {
            requireView().findViewById<TextView>(R.id.tvUserName).setText("")
        }

        // Picasso loads the stored avatar URL, or a fixed default image when no URL is stored;
        // onResume repeats this block.
        if (Prefs.getString("userImage", "").isNullOrEmpty()) {
            Picasso.get()
                .load("https://media.example/default-avatar.png")
                .into(requireView().findViewById<ImageView>(R.id.profileDp))
        } else {
            Picasso.get().load(Prefs.getString("userImage", "")).into(
                requireView().findViewById<ImageView>(
                    R.id.profileDp
                )
            )
        }

        // Logout goes through expireUserToken, which clears local data in both the success and
        // failure callbacks.
        requireView().findViewById<RelativeLayout>(R.id.btLogout).setOnClickListener {
            expireUserToken()
        }

        // This card starts its activity directly instead of going through utils.startNewActivity.
        requireView().findViewById<CardView>(R.id.llContent).setOnClickListener {
            startActivity(Intent(context, ContentActivity::class.java))
        }

        requireView().findViewById<LinearLayout>(R.id.ll_Batches).setOnClickListener {
            if (context != null) {
                utils.startNewActivity(context!!, null, BatchesActivity::class.java)
            }
        }
        requireView().findViewById<CardView>(R.id.llFollowRequest).setOnClickListener {
            if (context != null) {
                utils.startNewActivity(context!!, null, MyPendingRequestActivity::class.java)
            }
        }

        requireView().findViewById<CardView>(R.id.llEvents).setOnClickListener {
            if (context != null) {
                utils.startNewActivity(context!!, null, EventsActivity::class.java)
            }
        }

        requireView().findViewById<CardView>(R.id.llAttendance).setOnClickListener {
            if (context != null) {
                utils.startNewActivity(context!!, null, AttendanceMainActivity::class.java)
            }
        }

        requireView().findViewById<CardView>(R.id.llLeaveRequest).setOnClickListener {
            if (context != null) {
                utils.startNewActivity(context!!, null, MyLeaveRequestActivity::class.java)
            }
        }

        requireView().findViewById<CardView>(R.id.llComplain).setOnClickListener {
            if (context != null) {
                utils.startNewActivity(context!!, null, ComplainListActivity::class.java)
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.btSettings).setOnClickListener {
            if (context != null) {
                utils.startNewActivity(context!!, null, SettingsActivity::class.java)
            }
        }


        requireView().findViewById<CardView>(R.id.llChallenges).setOnClickListener {
            if (context != null) {
                utils.startNewActivity(context!!, null, MyChallengeNewActivity::class.java)
            }
        }

        // Hands the module name, the activity class name as a string and a bundle flagged with
        // isFromHomepage=true to ModuleNavigationHelper, so the marketplace screen is reached
        // without a compile-time reference to its class.
        requireView().findViewById<CardView>(R.id.cvMyCourses).setOnClickListener {
            val bundle = Bundle().apply {
                putBoolean("isFromHomepage", true)
            }
            ModuleNavigationHelper.installAndLaunchModule(
                requireContext(),
                "marketPlace",
                "com.talnenia.marketplace.ui.mycourses.MyPurchasedCoursesActivity",
                bundle
            )
        }

        // Opens the subject picker with whatever batchList holds at tap time; a choice made there
        // is expected to come back as a CoursesSelectionEvent handled in onMessageEvent.
        requireView().findViewById<CircularTextView>(R.id.select_subject).setOnClickListener {
            var dialog = CourseDialog()
            activity?.let { it1 -> dialog.showDialog(it1,batchList ) }
        }


    }

    /**
     * Logs out: posts the organisation id with the bearer token, then, whatever the server answers
     * or if the call fails, clears local storage, restores a few keys, and restarts at
     * AuthActivity in a fresh task.
     */
    fun expireUserToken() {
        // A missing token falls back to a single space, which yields the header value "Bearer  "
        // rather than throwing.
        val tokenStr = "Bearer ${Prefs.getString("token", " ")}"
        val req = ReqRecommendedProducts().apply {
            orgId = Prefs.getString("my_organization", "")
        }

        // Both callbacks run the same steps, so the user is logged out locally even when the
        // network call fails.
        userService.expireUserTokenApi(tokenStr, req)
            .enqueue(object : Callback<RespAddStoreProduct> {
                override fun onResponse(
                    call: Call<RespAddStoreProduct>,
                    response: Response<RespAddStoreProduct>
                ) {
                    // The Firebase token is read before clearAppData wipes Prefs and written back
                    // afterwards; without this step the device's push token would be lost on
                    // logout.
                    var firebasetoken = Prefs.getString("firebase_token", "")
                    if (clearAppData()) {
                        // Clear the app data and navigate to the  Page
                        Prefs.putString("firebase_token", firebasetoken)
                        // These showcase flags are set after the wipe, so each one is stored as
                        // true for the next session.
                        Prefs.putBoolean("dashboardshowcase", true)
                        Prefs.putBoolean("quizshowcase", true)
                        Prefs.putBoolean("practiceshowcase", true)
                        Prefs.putBoolean("askdoubtshowcase", true)
                        utils.showMessage("Logged out")

                        // CLEAR_TASK together with NEW_TASK removes every activity in the current
                        // task, so Back from the login screen cannot return to this screen;
                        // finish() ends the hosting activity as well.
                        val intent = Intent(context, AuthActivity::class.java)
                        intent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        requireActivity().finish()
                    } else {
                        utils.showError("Error while logging out")
                    }

                }

                // Same local logout as onResponse, so a network error does not keep the user
                // signed in on the device.
                override fun onFailure(call: Call<RespAddStoreProduct>, t: Throwable) {
                    var firebasetoken = Prefs.getString("firebase_token", "")
                    if (clearAppData()) {
                        // Clear the app data and navigate to the  Page
                        Prefs.putString("firebase_token", firebasetoken)
                        Prefs.putBoolean("dashboardshowcase", true)
                        Prefs.putBoolean("quizshowcase", true)
                        Prefs.putBoolean("practiceshowcase", true)
                        Prefs.putBoolean("askdoubtshowcase", true)
                        utils.showMessage("Logged out")

                        val intent = Intent(context, AuthActivity::class.java)
                        intent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        requireActivity().finish()
                    } else {
                        utils.showError("Error while logging out")
                    }
                }
            })
    }


    /**
     * Draws one score per axis on the spider web with 1f as the maximum value, then rebuilds the
     * ring of labels; removeAllViews comes first so repeated calls do not stack duplicate labels.
     */
    private fun setup(
        spider: SpiderWebScoreView,
        circular: CircularLayout,
        scores: Array<Score>
    ) {
        // Copies each Score.score into a FloatArray in array order, so the web's axes follow the
        // order of scores.
        spider.setScores(1f, scores.run { FloatArray(size) { this[it].score } })
        circular.removeAllViews()
        for (score in scores) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.score, circular, false) as TextView
            // The label is the name, a newline, then the first four characters of the score's
            // string form, which truncates rather than rounds: 0.8333333 shows as "0.83" and 0.789
            // as "0.78".
            view.text = score.name + "\n" + score.score.toString().take(4)
            circular.addView(view)
        }
    }

    /**
     * Wipes all Prefs keys, all Hawk entries and the local database through the DAO, then returns
     * true; callers re-store any keys they need after this call.
     */
    fun clearAppData(): Boolean {
        Prefs.clear()
        Hawk.deleteAll()
        // remove contents of the local database
        applicationDao.deleteAllData()
        return true
    }

    /**
     * Builds a fixed AnyChart scatter chart with a marker series from getMarkerData and a trend
     * line from getLineData, and puts it in any_chart_view.
     */
    fun scattered(){
        val respwb = respWebChart[1]
        val scatter = AnyChart.scatter()
        scatter.animation(false)
        scatter.title("Academic progress")


        // Scales are pinned rather than auto-fitted: x from 1.5 to 5.5 and y from 40 to 100, which
        // frame the sample points (x 1.7 to 5.2, y 42 to 95).
        scatter.xScale().minimum(1.5).maximum(5.5)
        scatter.yScale().minimum(40.0).maximum(100.0)

        scatter.yAxis(0).title("Waiting time between interruptions (Min)")
        scatter.xAxis(0).title("Interruption duration (Min)").drawFirstLabel(false)
            .drawLastLabel(false)

        // Hover picks the points within a 30-unit spot radius, and the union tooltip lists all of
        // them together instead of one tooltip per point.
        scatter.interactivity().hoverMode(HoverMode.BY_SPOT).spotRadius(30.0)
        scatter.tooltip().displayMode(TooltipDisplayMode.UNION)

        // Markers are small circles of size 4; on hover they grow to 7 with a gold fill and a
        // darkened gold stroke given as an AnyChart color expression.
        val marker = scatter.marker(getMarkerData())
        marker.type(MarkerType.CIRCLE).size(4.0)
        marker.hovered().size(7.0).fill(SolidFill("gold", 1.0) as Fill).stroke("anychart.color.darken(gold)")
        // The backslashes keep Kotlin from interpolating the dollar signs and pass a literal \n,
        // so AnyChart receives its own {%Value} and {%X} tokens and a line break.
        marker.tooltip().hAlign(HAlign.START)
            .format("Waiting time: \${%Value} min.\\nDuration: \${%X} min.")

        // The line series is drawn over the markers; its points rise steadily with x, so it reads
        // as a trend line across the cloud.
        val line = scatter.line(getLineData())

        // The stroke is a linear gradient between two colour keys, with a thickness of 3.0.
        line.stroke( LinearGradientStroke(
            0.0, null, arrayOf(
                GradientKey("#abcabc", 0.0, 1.0),
                GradientKey("#cbacba", 40.0, 1.0)
            ), null, null, true, 1.0, 2.0
            ),
            3.0, null, null, null
        )

        // setChart hands the finished configuration to the AnyChartView; nothing appears until
        // this call.
        requireView().findViewById<AnyChartView>(R.id.any_chart_view).setChart(scatter);

    }


    /**
     * Builds a fixed sample of the column-and-line chart that callCombinedChartApi later builds
     * from server data, and shows it in mp_combined.
     */
    fun combined(){
        val scrtx = AnyChart.cartesian()
        scrtx.animation(true)
        scrtx.title("Combination of Stacked Column and Line Chart (Dual Y-Axis)")
        // Stacking by value on the default y scale makes the three column series pile on top of
        // each other per x category.
        scrtx.yScale().stackMode(ScaleStackMode.VALUE)
        // A separate 0–100 linear scale with ticks every 20 backs the extra left axis; the line
        // series is bound to this scale below.
        val dataLeftAx: com.anychart.scales.Linear = Linear.instantiate()
        dataLeftAx.minimum(0)
        dataLeftAx.maximum(100)
        dataLeftAx.ticks("{ interval: 20 }")
        val leftAx: com.anychart.core.axes.Linear = scrtx.yAxis(1)
        leftAx.orientation(Orientation.LEFT).scale(dataLeftAx)
        leftAx.labels().padding(0, 0, 0, 0).format("{%Value}")
        // A second 0–100 scale with ticks every 10 is attached to an extra bottom axis at index 1.
        val dataRightAx: com.anychart.scales.Linear = Linear.instantiate()
        dataRightAx.minimum(0)
        dataRightAx.maximum(100)
        dataRightAx.ticks("{ interval: 10 }")
        val rightAx: com.anychart.core.axes.Linear = scrtx.xAxis(1)
        rightAx.orientation(Orientation.BOTTOM).scale(dataRightAx)
        rightAx.labels().format("{%Value}")

        // Each CustomDataEntry carries x plus value (line) and value2–value4 (columns); for
        // example "P1" gives a line point of 96.5 and a column of 2040 with zero-height columns
        // above it.
        val seriesData1 = ArrayList<DataEntry>()
        seriesData1.add(CustomDataEntry("P1", 96.5, 2040, 0, 0))
        seriesData1.add(CustomDataEntry("P2", 77.1, 1794, 0, 0))
        seriesData1.add(CustomDataEntry("P3", 73.2, 2026, 0, 0))
        seriesData1.add(CustomDataEntry("P4", 61.1, 2341, 0, 0))
        seriesData1.add(CustomDataEntry("P5", 70.0, 1800, 0, 0))
        seriesData1.add(CustomDataEntry("P6", 60.7, 1507, 0, 0))
        seriesData1.add(CustomDataEntry("P7", 62.1, 2701, 0, 0))
        seriesData1.add(CustomDataEntry("P8", 75.1, 1671, 0, 0))
        seriesData1.add(CustomDataEntry("P9", 80.0, 1980, 0, 0))
        seriesData1.add(CustomDataEntry("P10", 54.1, 1041, 0, 0))
        seriesData1.add(CustomDataEntry("P11", 51.3, 813, 0, 0))
        // P12 puts its number into value3 instead of value2, so in the stack it is drawn by the
        // third column series.
        seriesData1.add(CustomDataEntry("P12", 59.1, 0, 1091, 0))
        val set: Set = Set.instantiate()
        set.data(seriesData1)
        // All four mappings read the same data set and differ only in which field becomes the y
        // value, so one list feeds four series.
        val series1Mapping: Mapping = set.mapAs("{ x: 'x', value: 'value' }")
        val series2Mapping: Mapping = set.mapAs("{ x: 'x', value: 'value2' }")
        val series3Mapping: Mapping = set.mapAs("{ x: 'x', value: 'value3' }")
        val series4Mapping: Mapping = set.mapAs("{ x: 'x', value: 'value4' }")

        // The value2 column is added first, so it sits at the bottom of each stack.
        val series2 = scrtx.column(series2Mapping)

        scrtx.crosshair(true)

        // The line uses the 0–100 left scale, so it is plotted against that axis rather than the
        // stacked default scale.
        val series1 = scrtx.line(series1Mapping)
        series1.yScale(dataLeftAx)

        // value3 and value4 columns stack above value2; with zeros they add no height.
        val series3 = scrtx.column(series3Mapping)

        val series4 = scrtx.column(series4Mapping)

        // Uses the same mp_combined view as callCombinedChartApi, so whichever of the two calls
        // setChart last decides what is shown.
        requireView().findViewById<AnyChartView>(R.id.mp_combined).setChart(scrtx)


    }

    /**
     * Returns 34 fixed points for the trend line, x from 1.7 to 5.2 with a few steps skipped; y
     * grows by about 0.89 per 0.1 of x, for example 54.31 at 1.7 and 55.20 at 1.8.
     */
    private fun getLineData(): List<DataEntry> {
        val data = ArrayList<DataEntry>()
        data.add(ValueDataEntry(1.7, 54.310454158527))
        data.add(ValueDataEntry(1.8, 55.2005091829704))
        data.add(ValueDataEntry(1.9, 56.0905642074139))
        data.add(ValueDataEntry(2, 56.9806192318574))
        data.add(ValueDataEntry(2.1, 57.8706742563008))
        data.add(ValueDataEntry(2.2, 58.7607292807443))
        data.add(ValueDataEntry(2.3, 59.6507843051877))
        data.add(ValueDataEntry(2.5, 61.4308943540747))
        data.add(ValueDataEntry(2.6, 62.3209493785181))
        data.add(ValueDataEntry(2.7, 63.2110044029616))
        data.add(ValueDataEntry(2.9, 64.9911144518485))
        data.add(ValueDataEntry(3, 65.881169476292))
        data.add(ValueDataEntry(3.1, 66.7712245007354))
        data.add(ValueDataEntry(3.2, 67.6612795251789))
        data.add(ValueDataEntry(3.3, 68.5513345496223))
        data.add(ValueDataEntry(3.4, 69.4413895740658))
        data.add(ValueDataEntry(3.5, 70.3314445985093))
        data.add(ValueDataEntry(3.6, 71.2214996229527))
        data.add(ValueDataEntry(3.7, 72.1115546473962))
        data.add(ValueDataEntry(3.8, 73.0016096718396))
        data.add(ValueDataEntry(3.9, 73.8916646962831))
        data.add(ValueDataEntry(4, 74.7817197207266))
        data.add(ValueDataEntry(4.1, 75.67177474517))
        data.add(ValueDataEntry(4.2, 76.5618297696135))
        data.add(ValueDataEntry(4.3, 77.4518847940569))
        data.add(ValueDataEntry(4.4, 78.3419398185004))
        data.add(ValueDataEntry(4.5, 79.2319948429438))
        data.add(ValueDataEntry(4.6, 80.1220498673873))
        data.add(ValueDataEntry(4.7, 81.0121048918308))
        data.add(ValueDataEntry(4.8, 81.9021599162742))
        data.add(ValueDataEntry(4.9, 82.7922149407177))
        data.add(ValueDataEntry(5, 83.6822699651611))
        data.add(ValueDataEntry(5.1, 84.5723249896046))
        data.add(ValueDataEntry(5.2, 85.4623800140481))
        return data
    }

    /**
     * Returns 222 fixed (x, y) points for the scatter markers; some pairs repeat, and repeats are
     * drawn on top of each other.
     */
    private fun getMarkerData(): List<DataEntry> {
        val data = ArrayList<DataEntry>()
        data.add(ValueDataEntry(4.4, 78))
        data.add(ValueDataEntry(3.9, 74))
        data.add(ValueDataEntry(4, 68))
        data.add(ValueDataEntry(4, 76))
        data.add(ValueDataEntry(3.5, 80))
        data.add(ValueDataEntry(4.1, 84))
        data.add(ValueDataEntry(2.3, 50))
        data.add(ValueDataEntry(4.7, 93))
        data.add(ValueDataEntry(1.7, 55))
        data.add(ValueDataEntry(4.9, 76))
        data.add(ValueDataEntry(1.7, 58))
        data.add(ValueDataEntry(4.6, 74))
        data.add(ValueDataEntry(3.4, 75))
        data.add(ValueDataEntry(4.3, 80))
        data.add(ValueDataEntry(1.7, 56))
        data.add(ValueDataEntry(3.9, 80))
        data.add(ValueDataEntry(3.7, 69))
        data.add(ValueDataEntry(3.1, 57))
        data.add(ValueDataEntry(4, 90))
        data.add(ValueDataEntry(1.8, 42))
        data.add(ValueDataEntry(4.1, 91))
        data.add(ValueDataEntry(1.8, 51))
        data.add(ValueDataEntry(3.2, 79))
        data.add(ValueDataEntry(1.9, 53))
        data.add(ValueDataEntry(4.6, 82))
        data.add(ValueDataEntry(2, 51))
        data.add(ValueDataEntry(4.5, 76))
        data.add(ValueDataEntry(3.9, 82))
        data.add(ValueDataEntry(4.3, 84))
        data.add(ValueDataEntry(2.3, 53))
        data.add(ValueDataEntry(3.8, 86))
        data.add(ValueDataEntry(1.9, 51))
        data.add(ValueDataEntry(4.6, 85))
        data.add(ValueDataEntry(1.8, 45))
        data.add(ValueDataEntry(4.7, 88))
        data.add(ValueDataEntry(1.8, 51))
        data.add(ValueDataEntry(4.6, 80))
        data.add(ValueDataEntry(1.9, 49))
        data.add(ValueDataEntry(3.5, 82))
        data.add(ValueDataEntry(4, 75))
        data.add(ValueDataEntry(3.7, 73))
        data.add(ValueDataEntry(3.7, 67))
        data.add(ValueDataEntry(4.3, 68))
        data.add(ValueDataEntry(3.6, 86))
        data.add(ValueDataEntry(3.8, 72))
        data.add(ValueDataEntry(3.8, 75))
        data.add(ValueDataEntry(3.8, 75))
        data.add(ValueDataEntry(2.5, 66))
        data.add(ValueDataEntry(4.5, 84))
        data.add(ValueDataEntry(4.1, 70))
        data.add(ValueDataEntry(3.7, 79))
        data.add(ValueDataEntry(3.8, 60))
        data.add(ValueDataEntry(3.4, 86))
        data.add(ValueDataEntry(4, 71))
        data.add(ValueDataEntry(2.3, 67))
        data.add(ValueDataEntry(4.4, 81))
        data.add(ValueDataEntry(4.1, 76))
        data.add(ValueDataEntry(4.3, 83))
        data.add(ValueDataEntry(3.3, 76))
        data.add(ValueDataEntry(2, 55))
        data.add(ValueDataEntry(4.3, 73))
        data.add(ValueDataEntry(2.9, 56))
        data.add(ValueDataEntry(4.6, 83))
        data.add(ValueDataEntry(1.9, 57))
        data.add(ValueDataEntry(3.6, 71))
        data.add(ValueDataEntry(3.7, 72))
        data.add(ValueDataEntry(3.7, 77))
        data.add(ValueDataEntry(1.8, 55))
        data.add(ValueDataEntry(4.6, 75))
        data.add(ValueDataEntry(3.5, 73))
        data.add(ValueDataEntry(4, 70))
        data.add(ValueDataEntry(3.7, 83))
        data.add(ValueDataEntry(1.7, 50))
        data.add(ValueDataEntry(4.6, 95))
        data.add(ValueDataEntry(1.7, 51))
        data.add(ValueDataEntry(4, 82))
        data.add(ValueDataEntry(1.8, 54))
        data.add(ValueDataEntry(4.4, 83))
        data.add(ValueDataEntry(1.9, 51))
        data.add(ValueDataEntry(4.6, 80))
        data.add(ValueDataEntry(2.9, 78))
        data.add(ValueDataEntry(3.5, 81))
        data.add(ValueDataEntry(2, 53))
        data.add(ValueDataEntry(4.3, 89))
        data.add(ValueDataEntry(1.8, 44))
        data.add(ValueDataEntry(4.1, 78))
        data.add(ValueDataEntry(1.8, 61))
        data.add(ValueDataEntry(4.7, 73))
        data.add(ValueDataEntry(4.2, 75))
        data.add(ValueDataEntry(3.9, 73))
        data.add(ValueDataEntry(4.3, 76))
        data.add(ValueDataEntry(1.8, 55))
        data.add(ValueDataEntry(4.5, 86))
        data.add(ValueDataEntry(2, 48))
        data.add(ValueDataEntry(4.2, 77))
        data.add(ValueDataEntry(4.4, 73))
        data.add(ValueDataEntry(4.1, 70))
        data.add(ValueDataEntry(4.1, 88))
        data.add(ValueDataEntry(4, 75))
        data.add(ValueDataEntry(4.1, 83))
        data.add(ValueDataEntry(2.7, 61))
        data.add(ValueDataEntry(4.6, 78))
        data.add(ValueDataEntry(1.9, 61))
        data.add(ValueDataEntry(4.5, 81))
        data.add(ValueDataEntry(2, 51))
        data.add(ValueDataEntry(4.8, 80))
        data.add(ValueDataEntry(4.1, 79))
        data.add(ValueDataEntry(4.1, 82))
        data.add(ValueDataEntry(4.2, 80))
        data.add(ValueDataEntry(4.5, 76))
        data.add(ValueDataEntry(1.9, 56))
        data.add(ValueDataEntry(4.7, 82))
        data.add(ValueDataEntry(2, 47))
        data.add(ValueDataEntry(4.7, 76))
        data.add(ValueDataEntry(2.5, 61))
        data.add(ValueDataEntry(4.3, 75))
        data.add(ValueDataEntry(4.4, 72))
        data.add(ValueDataEntry(4.4, 74))
        data.add(ValueDataEntry(4.3, 69))
        data.add(ValueDataEntry(4.6, 78))
        data.add(ValueDataEntry(2.1, 52))
        data.add(ValueDataEntry(4.8, 91))
        data.add(ValueDataEntry(4.1, 66))
        data.add(ValueDataEntry(4, 71))
        data.add(ValueDataEntry(4, 75))
        data.add(ValueDataEntry(4.4, 81))
        data.add(ValueDataEntry(4.1, 77))
        data.add(ValueDataEntry(4.3, 74))
        data.add(ValueDataEntry(4, 70))
        data.add(ValueDataEntry(3.9, 83))
        data.add(ValueDataEntry(3.2, 53))
        data.add(ValueDataEntry(4.5, 82))
        data.add(ValueDataEntry(2.2, 62))
        data.add(ValueDataEntry(4.7, 73))
        data.add(ValueDataEntry(4.6, 84))
        data.add(ValueDataEntry(2.2, 58))
        data.add(ValueDataEntry(4.8, 82))
        data.add(ValueDataEntry(4.3, 77))
        data.add(ValueDataEntry(3.8, 75))
        data.add(ValueDataEntry(4, 77))
        data.add(ValueDataEntry(4.1, 77))
        data.add(ValueDataEntry(1.8, 53))
        data.add(ValueDataEntry(4.4, 75))
        data.add(ValueDataEntry(4, 78))
        data.add(ValueDataEntry(2.2, 51))
        data.add(ValueDataEntry(5.1, 81))
        data.add(ValueDataEntry(1.9, 52))
        data.add(ValueDataEntry(5, 76))
        data.add(ValueDataEntry(4.4, 73))
        data.add(ValueDataEntry(4.5, 84))
        data.add(ValueDataEntry(3.8, 72))
        data.add(ValueDataEntry(4.3, 89))
        data.add(ValueDataEntry(4.4, 75))
        data.add(ValueDataEntry(2.2, 57))
        data.add(ValueDataEntry(4.8, 81))
        data.add(ValueDataEntry(1.9, 49))
        data.add(ValueDataEntry(4.7, 87))
        data.add(ValueDataEntry(1.8, 43))
        data.add(ValueDataEntry(4.8, 94))
        data.add(ValueDataEntry(2, 45))
        data.add(ValueDataEntry(4.4, 81))
        data.add(ValueDataEntry(2.5, 59))
        data.add(ValueDataEntry(4.3, 82))
        data.add(ValueDataEntry(4.4, 80))
        data.add(ValueDataEntry(1.9, 54))
        data.add(ValueDataEntry(4.7, 75))
        data.add(ValueDataEntry(4.3, 73))
        data.add(ValueDataEntry(2.2, 57))
        data.add(ValueDataEntry(4.7, 80))
        data.add(ValueDataEntry(2.3, 51))
        data.add(ValueDataEntry(4.6, 77))
        data.add(ValueDataEntry(3.3, 66))
        data.add(ValueDataEntry(4.2, 77))
        data.add(ValueDataEntry(2.9, 60))
        data.add(ValueDataEntry(4.6, 86))
        data.add(ValueDataEntry(3.3, 62))
        data.add(ValueDataEntry(4.2, 75))
        data.add(ValueDataEntry(2.6, 67))
        data.add(ValueDataEntry(4.6, 69))
        data.add(ValueDataEntry(3.7, 84))
        data.add(ValueDataEntry(1.8, 58))
        data.add(ValueDataEntry(4.7, 90))
        data.add(ValueDataEntry(4.5, 82))
        data.add(ValueDataEntry(4.5, 71))
        data.add(ValueDataEntry(4.8, 80))
        data.add(ValueDataEntry(2, 51))
        data.add(ValueDataEntry(4.8, 80))
        data.add(ValueDataEntry(1.9, 62))
        data.add(ValueDataEntry(4.7, 84))
        data.add(ValueDataEntry(2, 51))
        data.add(ValueDataEntry(5.1, 81))
        data.add(ValueDataEntry(4.3, 83))
        data.add(ValueDataEntry(4.8, 84))
        data.add(ValueDataEntry(3, 72))
        data.add(ValueDataEntry(2.1, 54))
        data.add(ValueDataEntry(4.6, 75))
        data.add(ValueDataEntry(4, 74))
        data.add(ValueDataEntry(2.2, 51))
        data.add(ValueDataEntry(5.1, 91))
        data.add(ValueDataEntry(2.9, 60))
        data.add(ValueDataEntry(4.3, 80))
        data.add(ValueDataEntry(2.1, 54))
        data.add(ValueDataEntry(4.7, 80))
        data.add(ValueDataEntry(4.5, 70))
        data.add(ValueDataEntry(1.7, 60))
        data.add(ValueDataEntry(4.2, 86))
        data.add(ValueDataEntry(4.3, 78))
        data.add(ValueDataEntry(1.7, 51))
        data.add(ValueDataEntry(4.4, 83))
        data.add(ValueDataEntry(4.2, 76))
        data.add(ValueDataEntry(2.2, 51))
        data.add(ValueDataEntry(4.7, 90))
        data.add(ValueDataEntry(4, 71))
        data.add(ValueDataEntry(1.8, 49))
        data.add(ValueDataEntry(4.7, 88))
        data.add(ValueDataEntry(1.8, 52))
        data.add(ValueDataEntry(4.5, 79))
        data.add(ValueDataEntry(2.1, 61))
        data.add(ValueDataEntry(4.2, 81))
        data.add(ValueDataEntry(2.1, 48))
        data.add(ValueDataEntry(5.2, 84))
        data.add(ValueDataEntry(2, 63))
        return data
    }

    /**
     * Inner data entry that adds three extra named fields to a ValueDataEntry so that Set.mapAs
     * can pick value, value2, value3 or value4 as the y field.
     */
    private inner class CustomDataEntry internal constructor(
        x: String,
        value: Number,
        value2: Number,
        value3: Number,
        value4: Number
    ) : ValueDataEntry(x, value) {
        /**
         * The keys written here must match the names used in the mapAs strings; a mismatch leaves
         * that series without values.
         */
        init {
            setValue("value2", value2)
            setValue("value3", value3)
            setValue("value4", value4)
        }
    }


    /**
     * Fetches accuracy rows, averages their acc field into a percentage, and shows it as text, as
     * a progress bar and as a colour band; an empty or null list hides the card.
     */
    fun callWebChartApi(){
        // Same token fallback as the other requests: a missing token yields "Bearer  ".
        var tokenStr = "Bearer ${Prefs.getString("token", " ")}"
        userService.fetchWebChartValues(tokenStr).enqueue(object : Callback<List<RespWebChartStats>> {
            override fun onFailure(call: Call<List<RespWebChartStats>>, t: Throwable) {
                // Skips the toast once the fragment is detached, where context is null.
                if (context == null) return
                Toast.makeText(context, "Failed to fetch data", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<List<RespWebChartStats>>, response: Response<List<RespWebChartStats>>) {
                // Returns early when the view is gone, since every step below calls requireView,
                // which would throw.
                if (view == null) return
                if(response.code()==200){
                    val resp = response.body()
                    if(!resp.isNullOrEmpty()){
                        // acc is forced non-null with !!, so a row with a null acc throws here
                        // instead of being skipped.
                        var peakScore = resp.sumOf { it.acc!! }
                        // The mean is multiplied by 100: rows with acc 0.5, 0.9 and 0.6 sum to
                        // 2.0, divide to 0.666…, and give 66.666… .
                        peakScore =  (peakScore / resp.count())* 100
                        // Long values are cut to five characters before the percent sign, not
                        // rounded: 66.66666666666667 shows as "66.66%", while 70.0 stays "70.0%".
                        if(peakScore.toString().length > 5){
                            tvPeakScore.setText(peakScore.toString().take(5)+"%")
                        }else{
                            tvPeakScore.setText(peakScore.toString()+"%")
                        }

                        // The bar gets the integer part of the score, so 66.67 becomes 66.
                        if (requireView().findViewById<RoundedHorizontalProgressBar>(R.id.pb_peakScore) != null){
                            requireView().findViewById<RoundedHorizontalProgressBar>(R.id.pb_peakScore).progress = peakScore.toInt()
                        }
                        // Colour bands: above 75 is green, 51 to 75 inclusive is yellow, anything
                        // else is red; for example 66.66 is yellow, 75.5 is green, and 50.5 falls
                        // through to red.
                        if(peakScore>75){
                            tvPeakScore.setTextColor(Color.parseColor("#44f0a0"))
                                requireView().findViewById<RoundedHorizontalProgressBar>(R.id.pb_peakScore).setProgressColors(Color.parseColor("#d6d6d6"), Color.parseColor("#44f0a0"))

                        }else if(peakScore in 51.0..75.0){
                            tvPeakScore.setTextColor(Color.parseColor("#ffc848"))
                                requireView().findViewById<RoundedHorizontalProgressBar>(R.id.pb_peakScore).setProgressColors(Color.parseColor("#d6d6d6"), Color.parseColor("#ffc848"))

                        }else {
                            tvPeakScore.setTextColor(Color.parseColor("#ff7e62"))
                                requireView().findViewById<RoundedHorizontalProgressBar>(R.id.pb_peakScore).setProgressColors(Color.parseColor("#d6d6d6"), Color.parseColor("#ff7e62"))

                        }
                    }else{
                        // A null body or an empty list removes the peak-score card from the layout
                        // entirely.
                        requireView().findViewById<CardView>(R.id.cdPeakScore).visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * Fetches response-time and accuracy per item and draws them as a line on a 0–100 left axis
     * plus a stacked column chart in mp_combined.
     */
    fun callCombinedChartApi(){
        var tokenStr = "Bearer ${Prefs.getString("token", " ")}"
        userService.fetchCombinedChartData(tokenStr).enqueue(object : Callback<List<RespCombinedChart>> {
            override fun onFailure(call: Call<List<RespCombinedChart>>, t: Throwable) {
                if (context == null) return
                Toast.makeText(context, "Failed to fetch data", Toast.LENGTH_SHORT).show()
            }

            // A non-200 response leaves whatever chart is already in mp_combined; a 200 response
            // with a null body throws at resp!!.
            override fun onResponse(call: Call<List<RespCombinedChart>>, response: Response<List<RespCombinedChart>>) {
                if (view == null) return
                if(response.code()==200) {
                    val resp = response.body()
                    // A new chart object is built on every response, so nothing from an earlier
                    // render carries over.
                    val scrtx = AnyChart.cartesian()
                    scrtx.animation(true)
                    scrtx.title("Response-Time vs Accuracy")
                    // Columns stack by value on the default y scale; only accuracy is non-zero, so
                    // each stack is a single accuracy bar.
                    scrtx.yScale().stackMode(ScaleStackMode.VALUE)
                    val dataLeftAx: com.anychart.scales.Linear = Linear.instantiate()
                    dataLeftAx.minimum(0)
                    dataLeftAx.maximum(100)
                    dataLeftAx.ticks("{ interval: 20 }")
                    // The extra left axis at index 1 shows the 0–100 scale that the response-time
                    // line uses.
                    val leftAx: com.anychart.core.axes.Linear = scrtx.yAxis(1)
                    leftAx.orientation(Orientation.LEFT).scale(dataLeftAx)
                    leftAx.labels().padding(0, 0, 0, 0).format("{%Value}")
                    val seriesData1 = ArrayList<DataEntry>()
                    // Each row becomes one x category named by its name, with responseTime as the
                    // line value and accuracy as the first column; a null in any of the three
                    // fields throws.
                    resp!!.forEach {
                        seriesData1.add(CustomDataEntry(it.name!!, it.responseTime!!, it.accuracy!!, 0, 0))
                    }
                    val set: Set = Set.instantiate()
                    set.data(seriesData1)
                    // The four mappings read one data set; value3 and value4 are always 0 here.
                    val series1Mapping: Mapping = set.mapAs("{ x: 'x', value: 'value' }")
                    val series2Mapping: Mapping = set.mapAs("{ x: 'x', value: 'value2' }")
                    val series3Mapping: Mapping = set.mapAs("{ x: 'x', value: 'value3' }")
                    val series4Mapping: Mapping = set.mapAs("{ x: 'x', value: 'value4' }")

                    // Accuracy columns are added before the line so the line is drawn over them.
                    val series2 = scrtx.column(series2Mapping)

                    scrtx.crosshair(true)

                    // Binding the line to dataLeftAx keeps response time on its own 0–100 scale,
                    // apart from the stacked columns.
                    val series1 = scrtx.line(series1Mapping)
                    series1.yScale(dataLeftAx)

                    val series3 = scrtx.column(series3Mapping)

                    val series4 = scrtx.column(series4Mapping)

                    // Replaces whatever chart mp_combined currently shows.
                    requireView().findViewById<AnyChartView>(R.id.mp_combined).setChart(scrtx)
                }
            }
        })
    }



    /**
     * Draws the scatter chart for one subject: id is the string index into respWebChart, and each
     * point of that subject becomes its own data set so it gets its own legend entry.
     */
    fun scatterednew(id:String){
        // The id must parse as an integer and be a valid index into the current respWebChart, or
        // this line throws.
        val respwb = respWebChart[Integer.parseInt(id)].response

        requireView().findViewById<ScatterChart>(R.id.chart1).getDescription().setEnabled(false)
        requireView().findViewById<ScatterChart>(R.id.chart1).setDrawGridBackground(false)

        // Touch, drag, scaling and pinch zoom are enabled so points can be inspected by zooming.
        requireView().findViewById<ScatterChart>(R.id.chart1).setTouchEnabled(true)
        // Max touch distance: higher resolution -> more accuracy
        requireView().findViewById<ScatterChart>(R.id.chart1).setMaxHighlightDistance(50f)

        requireView().findViewById<ScatterChart>(R.id.chart1).getXAxis().setPosition(
            XAxis.XAxisPosition.BOTTOM
        )
        requireView().findViewById<ScatterChart>(R.id.chart1).setDragEnabled(true)
        requireView().findViewById<ScatterChart>(R.id.chart1).setScaleEnabled(true)

        // Value labels are drawn only while fewer than 200 values are visible.
        requireView().findViewById<ScatterChart>(R.id.chart1).setMaxVisibleValueCount(200)
        requireView().findViewById<ScatterChart>(R.id.chart1).setPinchZoom(true)
        requireView().findViewById<ScatterChart>(R.id.chart1).setExtraBottomOffset(30f)

        // The legend sits below the chart, centred, horizontal and word-wrapped, with small text,
        // since every point adds one entry; the extra bottom offset leaves room for it.
        val legend: Legend = requireView().findViewById<ScatterChart>(R.id.chart1).getLegend()
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM)
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER)
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL)
        legend.setDrawInside(false)
        legend.setTextSize(5f)
        legend.setXOffset(30f)
        legend.setWordWrapEnabled(true)


        // The left axis starts at 0 and the right axis is hidden, so marks are read only on the
        // left.
        requireView().findViewById<ScatterChart>(R.id.chart1).getAxisLeft().setAxisMinimum(0f)

        requireView().findViewById<ScatterChart>(R.id.chart1).getAxisRight().setEnabled(false)

        requireView().findViewById<ScatterChart>(R.id.chart1).getXAxis().setDrawGridLines(false)

        // One ScatterDataSet per point, each with a single entry: x is speed and y is marks. Three
        // points give three sets and three legend entries, all in the same colour.
        val yVals1: MutableList<ScatterDataSet> = ArrayList()
        // The response list and each item, speed and marks are forced non-null, so a null anywhere
        // throws instead of being skipped.
        for (i in 0 until respwb!!.size) {
            val values1: ArrayList<Entry> = ArrayList<Entry>()
            values1.add(Entry(respwb[i]!!.speed!!.toFloat(), respwb[i]!!.marks!!.toFloat()))

            // The subtopic becomes the legend label of that single-point set.
            val set1 = ScatterDataSet(values1, respwb[i]!!.subtopic)
            set1.setScatterShape(ScatterChart.ScatterShape.CIRCLE)
            set1.setColor(Color.rgb(193, 37, 82))
            yVals1.add(set1)
        }

        // All single-point sets go into one ScatterData, so they share the chart's axes.
        val data = ScatterData(yVals1)

        // setData replaces the previous subject's points, and invalidate forces a redraw with the
        // new data.
        requireView().findViewById<ScatterChart>(R.id.chart1).setData(data)
        requireView().findViewById<ScatterChart>(R.id.chart1).invalidate()

    }

    /**
     * Registering in onStart and unregistering in onStop means subject-selection events are
     * received only while the fragment is visible.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    /**
     * Unregistering here pairs with onStart; EventBus stops delivering to this fragment until it
     * starts again.
     */
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread because it changes views; event.id is the subject index that
     * scatterednew parses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CoursesSelectionEvent) {
        scatterednew(event.id)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ProfileUpdateEvent) {

    }


    /**
     * Fetches profile counts for the stored organisation and writes followers, following, course
     * and request counts into the bound text views; onResume calls it again so the counts refresh
     * on every return to the screen.
     */
    fun callFetchProfileApi(){
        val reqFetchProfile = ReqFetchProfile()
        // Same token fallback as the other requests; a missing organisation id is sent as an empty
        // string.
        var xAuth= "Bearer ${Prefs.getString("token", " ")}"
        reqFetchProfile.orgId = Prefs.getString("my_organization","")
        userService.fetchProfileDetails(xAuth,reqFetchProfile).enqueue(object : Callback<RespFetchprofile> {
            override fun onFailure(call: Call<RespFetchprofile>, t: Throwable) {
                // Failures are only logged; the counts keep their previous text.
                Log.i("failed","failed")            }
            override fun onResponse(call: Call<RespFetchprofile>, response: Response<RespFetchprofile>) {
                // Returns early when the view is gone, so the text views of a destroyed view are
                // never updated.
                if (view == null) return
                if(response.code()==200){
                    val fetchProfileData = response.body()
                    // A 200 response with a null body throws here; a null personalData skips all
                    // four counts, including batches and followers, which sit outside
                    // personalData.
                    if (fetchProfileData!!.personalData!=null) {
                        //Follower
                        if(fetchProfileData!!.personalData!!.follow!=null){
                            tvFollowersCnt.setText(fetchProfileData!!.personalData!!.follow.toString())
                        }
                        // Each count is written only when present, so a missing field keeps the
                        // text the layout or an earlier response set.
                        if(fetchProfileData!!.personalData!!.following!=null){
                            tvFollowingCnt.setText(fetchProfileData!!.personalData!!.following.toString())
                        }

                        //Batches
                        if(fetchProfileData!!.batches!=null){
                            // The batches value, converted with toString, fills the course count
                            // view.
                            tvCourseCnt.setText(fetchProfileData!!.batches.toString())
                        }

                        //Followers
                        if(fetchProfileData!!.followers!=null){
                            // The followers value fills the friend-request count view, while
                            // personalData.follow fills the followers count view.
                            tvFrndRqstCnt.setText(fetchProfileData!!.followers.toString())
                        }
                    }
                }
            }
        })
    }

    /**
     * Reloads name and avatar from preferences each time the fragment resumes, so changes saved on
     * another screen appear when the user returns.
     */
    override fun onResume() {
        super.onResume()
        if (!Prefs.getString("userName", "").isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tvUserName)
                .setText(Prefs.getString("userName", ""))
        } else {
            requireView().findViewById<TextView>(R.id.tvUserName).setText("")
        }

        if (Prefs.getString("userImage", "").isNullOrEmpty()) {
            Picasso.get()
                .load("https://media.example/default-avatar.png")
                .into(requireView().findViewById<ImageView>(R.id.profileDp))
        } else {
            Picasso.get().load(Prefs.getString("userImage", "")).into(
                requireView().findViewById<ImageView>(
                    R.id.profileDp
                )
            )
        }

        // Because onViewCreated also makes this request, the first display of the screen sends it
        // twice.
        callFetchProfileApi()
    }
    fun wbchart(){
    }

    /**
     * Fetches per-subject chart data, stores it in respWebChart, builds the subject list for
     * CourseDialog, and draws the saved subject, or subject 0 on first use.
     */
    fun callFetchScatteredChartApi(
    ){
        var tokenStr = "Bearer ${Prefs.getString("token", " ")}"
        // The response type is ArrayList so it can be assigned to respWebChart as is.
        userService.fetchWebChart(tokenStr).enqueue(object : Callback<ArrayList<RespWebChart>> {
            override fun onFailure(call: Call<ArrayList<RespWebChart>>, t: Throwable) {
                if (context == null) return
                Toast.makeText(context, "Failed to fetch WebChart data", Toast.LENGTH_SHORT).show()
            }
            override fun onResponse(
                call: Call<ArrayList<RespWebChart>>,
                response: Response<ArrayList<RespWebChart>>
            ){
                // Non-200 responses leave respWebChart and batchList unchanged.
                if(response.code()==200){

                    // A 200 response with a null body throws here; otherwise the stored list is
                    // replaced in full, so indexes from an earlier response no longer apply.
                    respWebChart = response.body()!!
                    if (respWebChart.isNotEmpty()) {
                        // One Batche is made per entry, so the subject list and respWebChart have
                        // the same length and order.
                        var mBatches: MutableList<Batche>? = ArrayList<Batche>()
                        for (i in 0 until respWebChart.size) {
                            val dbtch = Batche().apply {
                                // The id is the entry's position as a string, for example the
                                // third subject gets "2", which scatterednew later parses back
                                // into an index.
                                id = i.toString()
                                name = respWebChart[i].subject!!
                            }
                            mBatches?.add(dbtch)
                        }
                        if (mBatches!!.isEmpty()) {
                            utils.showMessage("No Subjects found")

                        } else {
                            // When no subject has been chosen yet, "0" is stored and the first
                            // subject is drawn; a stored value must still be a valid index into
                            // this response.
                            if (Prefs.getString("current_subject_selected", "").isNullOrEmpty()) {
                                Prefs.putString("current_subject_selected", "0")
                                batchList = mBatches!!
                                // This callback has no early return for a missing view, so the
                                // view check guards only the drawing call.
                                if (view != null) scatterednew("0")
                            } else {
                                batchList = mBatches!!
                                // Draws the previously chosen subject, using the string stored in
                                // preferences as the index.
                                if (view != null) scatterednew(Prefs.getString("current_subject_selected", ""))
                            }
                        }


                    }

                }
            }

        })
    }

}
