/*
 * Shows a daily-activity screen for one course, with three cards (quiz, question and concept of
 * the day), a progress bar and a horizontal strip of dates. On create and on every resume it
 * fetches the user's daily activity. The response is reversed into a date list and sets which of
 * today's three tasks are done, along with the progress total. The same response feeds
 * getListOfDates and then setRvAdapter, which builds the date strip. The quiz card asks the server
 * for today's quiz id and opens the instructions screen with it; the other two cards pass their
 * done flag to their own screens.
 */
package com.talnenia.connect.views.quizoftheday

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.qod.DateModel
import com.talnenia.connect.model.qod.ReqQod
import com.talnenia.connect.model.qod.RespDailyActivity
import com.talnenia.connect.model.qod.RespQod
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.instructions.InstructionsActivity
import com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.dailydoze.ConceptOfDayActivity
import com.talnenia.connect.views.dailydoze.QuestionOfDayActivity
import devs.mulham.horizontalcalendar.HorizontalCalendar
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

class QuizOfTheDayActivity : AppCompatActivity() {
    /**
     * Set in onCreate to a six-day span ending today; nothing else in this class reads these two
     * fields.
     */
    lateinit var startDate: Calendar
    lateinit var endDate: Calendar
    /**
     * Sum of points for today's completed tasks: quiz adds 15, question and concept add 10 each.
     * Reset to 0 on each successful non-empty fetch.
     */
    var progress_count: Int = 0
    /**
     * These three flags become true when today's response holds the matching dailyDoseType (1, 2
     * or 3). Nothing here sets them back to false.
     */
    var quiz: Boolean = false
    var concept: Boolean = false
    var question: Boolean = false
    private val toolbarHelper: ToolbarHelper by inject()
    val userService: UserService = ApiUtils.getUserService()
    private val utils: Utils by inject()
    private var batchList: List<Batche> = ArrayList<Batche>()
    private val myViewModel: DashBoardViewModel by inject()
    private val dashBoardViewModel: DashBoardViewModel by inject()
    lateinit var horizontalCalendar:HorizontalCalendar
    /**
     * Course id taken from the launching intent's "qodcourse" extra; it is sent as courseId when
     * the quiz is fetched.
     */
    var course_Id = ""
    val defaultSelectedDate = Calendar.getInstance()
    /**
     * Today as "dd-MM-yyyy", compared with each response item's _id to find today's entry.
     */
    var currentdate: String = ""
    /**
     * Response _id values in reverse response order; getListOfDates turns each one into a strip
     * item.
     */
    var dateList = ArrayList<String>()
    /**
     * Position of today within dateList, or -1 if no response has contained today; it is handed to
     * DateAdapter.
     */
    var lastDateIntex: Int = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_of_the_day)
        // The extra must be present: the non-null assertion throws if the launching intent omits
        // it. It is also stored in Prefs under the same key.
        course_Id = intent.getStringExtra("qodcourse")!!
        Prefs.putString("qodcourse", course_Id)


        /* starts 6 days before today */
        startDate = Calendar.getInstance();
        startDate.add(Calendar.DAY_OF_YEAR, -6)

        /* ends today */
        endDate = Calendar.getInstance();
        endDate.add(Calendar.DAY_OF_YEAR, 0)


        findViewById<ImageView>(R.id.btBack).setOnClickListener { super.onBackPressed() }
        // The request is only queued here. Retrofit delivers the callback later on the main
        // thread, so currentdate, set at the end of onCreate, already holds today by the time the
        // callback compares against it.
        callFetchDailyActivityApi()

        // Fetches the quiz only while today's quiz is not yet marked done; once it is done,
        // tapping the card does nothing.
        findViewById<CardView>(R.id.rl_qod).setOnClickListener {
            if (!quiz) {
                callQodApi(course_Id)
            }
        }
        // The question and concept cards always open their screens and pass today's done flag in
        // the bundle.
        findViewById<CardView>(R.id.card_two).setOnClickListener {
            val k = Bundle()
            k.putBoolean("questionofday", question)
            utils.startNewActivity(this, k, QuestionOfDayActivity::class.java)
        }
        findViewById<CardView>(R.id.card_three).setOnClickListener {
            val k = Bundle()
            k.putBoolean("conceptofday", concept)
            utils.startNewActivity(this, k, ConceptOfDayActivity::class.java)
        }

        val calender = Calendar.getInstance()
        val sdf = SimpleDateFormat("dd-MM-yyyy")
        currentdate = sdf.format(calender.time)
    }

    /**
     * Runs the fetch again after returning from a task screen, so newly finished tasks update the
     * check icons and progress.
     */
    override fun onResume() {
        super.onResume()
        callFetchDailyActivityApi()
    }

    /**
     * Asks the server for the quiz of the day for cid on today's date. It opens
     * InstructionsActivity only when the reply is HTTP 200 with a non-blank quizId; every other
     * outcome shows "No Question found".
     */
    fun callQodApi(cid: String) {
        val reqQod = ReqQod()
        reqQod.courseId = cid
        // Keeps the first 10 characters of the device time string as the request date.
        reqQod.date = TimeUtility.getCurrentDeviceTime().take(10)
        // The token saved in Prefs, prefixed with "Bearer "; if no token is saved, a single space
        // is used.
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.fetchQod(
            token, reqQod
        ).enqueue(object : Callback<RespQod> {
            override fun onFailure(call: Call<RespQod>, t: Throwable) {
                utils.showMessage("No Question found")
            }

            override fun onResponse(call: Call<RespQod>, response: Response<RespQod>) {
                // With a 200 status, the non-null assertion throws if the body is empty.
                if (response.code() == 200) {
                    val body = response.body()!!
                    if (!body.quizId.isNullOrBlank()) {
                        val bundle = Bundle()
                        bundle.putString("startedby", "qod")
                        bundle.putString("quiz_id", body.quizId)
                        // Bundle keys read by InstructionsActivity; "startedby" marks the quiz as
                        // launched from this screen.
                        bundle.putLong("duration", 10)
                        utils.startNewActivity(
                            this@QuizOfTheDayActivity,
                            bundle,
                            InstructionsActivity::class.java
                        )
                    } else {
                        utils.showMessage("No Question found")
                    }

                } else {
                    utils.showMessage("No Question found")
                }

            }
        })
    }

    /**
     * Loads the daily activity history, rebuilds the date strip and recomputes today's completed
     * tasks. A network failure shows "failed"; a non-200 status or an empty list leaves the screen
     * unchanged.
     */
    fun callFetchDailyActivityApi() {
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.fetchDailyActivity(
            token
        ).enqueue(object : Callback<List<RespDailyActivity>> {
            override fun onFailure(call: Call<List<RespDailyActivity>>, t: Throwable) {
                Toast.makeText(
                    this@QuizOfTheDayActivity,
                    "failed",
                    Toast.LENGTH_SHORT
                ).show()
            }


            override fun onResponse(
                call: Call<List<RespDailyActivity>>,
                response: Response<List<RespDailyActivity>>
            ) {
                if (response.code() == 200) {
                    val resp = response.body()
                    if (!resp.isNullOrEmpty()) {
                        dateList.clear();
                        progress_count = 0
                        var todayIndex = -1
                        // Walks the response backwards, so dateList is in reversed order. Every
                        // _id must be non-null, or the assertion throws.
                        for (i in resp.size - 1 downTo 0) {
                            dateList.add(resp[i]._id!!)
                            if (resp[i]._id == currentdate) {
                                // Converts today's response index into its dateList position: with
                                // 7 items and today at i = 0, lastDateIntex = 7 - 0 - 1 = 6.
                                lastDateIntex = resp.size - i - 1
                                todayIndex = i
                            }
                        }
                        // Builds the strip before lastDateIntex is used again, so the adapter
                        // receives the index from this same loop.
                        getListOfDates(dateList, resp)

                        // todayIndex indexes the original, unreversed response, so today's tasks
                        // are read from resp directly.
                        if (todayIndex > -1) {
                            if (!resp[todayIndex].response.isNullOrEmpty()) {
                                if (resp[todayIndex].response!!.size > 0) {
                                    // Each entry adds its points; if a type appears twice, its
                                    // points are added twice.
                                    for (i in 0..resp[todayIndex].response!!.size - 1) {
                                        if (resp[todayIndex].response!![i]!!.dailyDoseType == 1) {
                                            quiz = true
                                            findViewById<ImageView>(R.id.imgQuiz).setImageDrawable(
                                                ContextCompat.getDrawable(
                                                    this@QuizOfTheDayActivity,
                                                    R.drawable.ic_check_circle_24_px
                                                )
                                            )
                                            progress_count += 15
                                        }
                                        if (resp[todayIndex].response!![i]!!.dailyDoseType == 2) {
                                            question = true
                                            findViewById<ImageView>(R.id.imgQuestion).setImageDrawable(
                                                ContextCompat.getDrawable(
                                                    this@QuizOfTheDayActivity,
                                                    R.drawable.ic_check_circle_24_px
                                                )
                                            )
                                            progress_count += 10
                                        }
                                        if (resp[todayIndex].response!![i]!!.dailyDoseType == 3) {
                                            findViewById<ImageView>(R.id.imgConcept).setImageDrawable(
                                                ContextCompat.getDrawable(
                                                    this@QuizOfTheDayActivity,
                                                    R.drawable.ic_check_circle_24_px
                                                )
                                            )
                                            concept = true
                                            progress_count += 10
                                        }
                                    }
                                }
                            }
                        }
                        // With all three types present once, progress is 15 + 10 + 10 = 35.
                        findViewById<RoundedHorizontalProgressBar>(R.id.progress_bar_1).setProgress(
                            progress_count
                        )
                    }
                }

            }
        })
    }

    /**
     * Turns each "dd-MM-yyyy" string into a DateModel holding the day of month, a weekday label
     * and a month label, in the order of the list.
     */
    fun getListOfDates(list: ArrayList<String>, resp: List<RespDailyActivity>) {
        val list1 = ArrayList<DateModel>()
        val format = SimpleDateFormat("dd-MM-yyyy")
        var calendar = Calendar.getInstance()
        for (date in list) {
            val modelObject = DateModel()
            // parse throws if a string does not match "dd-MM-yyyy".
            calendar.setTimeInMillis(format.parse(date).time);
            // Calendar.DATE is an int, so a leading zero is dropped: day "07" becomes "7".
            modelObject.date=calendar.get(Calendar.DATE).toString()
            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and Calendar.MONTH
            // runs from 0 for January to 11.
            when (calendar.get(Calendar.DAY_OF_WEEK)) {
                1 -> modelObject.day="SUN"
                2 -> modelObject.day="MON"
                3 -> modelObject.day="TUE"
                4 -> modelObject.day="WED"
                5 -> modelObject.day="THUR"
                6 -> modelObject.day="FRI"
                7 -> modelObject.day="SAT"
            }
            when (calendar.get(Calendar.MONTH)) {
                0 -> modelObject.month="JAN"
                1 -> modelObject.month="FEB"
                2 -> modelObject.month="MAR"
                3 -> modelObject.month="APR"
                4 -> modelObject.month="MAY"
                5 -> modelObject.month="JUN"
                6 -> modelObject.month="JUL"
                7 -> modelObject.month="AUG"
                8 -> modelObject.month="SEP"
                9 -> modelObject.month="OCT"
                10 -> modelObject.month="NOV"
                11 -> modelObject.month="DEC"
            }
            list1.add(modelObject)

        }

        setRvAdapter(list1, resp)
    }

    /**
     * Shows the date strip horizontally, with one DateModel per response item.
     */
    fun setRvAdapter(list: ArrayList<DateModel>, resp: List<RespDailyActivity>){
        val resp1=ArrayList<RespDailyActivity>()
        // Reverses resp the same way dateList was built, so resp1[k] matches list[k] for the
        // adapter.
        for (j in resp.size - 1 downTo 0) {
            resp1.add(resp[j])
        }
        // stackFromEnd lays out the strip from its last item, which is resp[0] after both
        // reversals.
        findViewById<RecyclerView>(R.id.rvDate).layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false).apply { stackFromEnd = true }
        findViewById<RecyclerView>(R.id.rvDate).adapter = DateAdapter(this, list, resp1, lastDateIntex)

    }


}
