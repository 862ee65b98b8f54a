/*
 * Shows the question of the day for the course id saved in preferences, and records a daily
 * activity entry each time the screen starts. onCreate sets up the toolbar and info button, asks
 * for today's question and prepares the WebViews. The fetch callback shows the question body, up
 * to four options, the solution and a mark on the first correct option. The same callback fills
 * the course, subject, chapter and subtopic name fields, which the info button later passes to the
 * bottom sheet.
 */
package com.talnenia.connect.views.dailydoze

import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.qod.ReqQuestionOfDay
import com.talnenia.connect.model.qod.ReqStoreDailyActivity
import com.talnenia.connect.model.qod.RespQuestionOfDay
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.quizoftheday.InfoBottomSheet
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.activity_question_of_day.*
import com.talnenia.connect.model.qod.RespStoreDailyActivity
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuestionOfDayActivity : AppCompatActivity() {
    val userService: UserService = ApiUtils.getUserService()
    private val detectHtml by inject<DetectHtml>()
    private val utils by inject<Utils>()
    private val toolbarHelper by inject<ToolbarHelper>()
    private var question: Boolean = false
    /**
     * These four names stay empty until a successful fetch fills them, so tapping info before the
     * response arrives sends blank strings to the sheet.
     */
    var courseName = ""
    var subjectName = ""
    var chapterName = ""
    var subtopicName = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_of_day)
        tvToolbarHeading.text = "Question Of The Day"

        btToolbarBack.setOnClickListener {
            super.onBackPressed()
        }

        // The sheet reads the names under the keys "course", "subject", "chapter" and "subtopic",
        // copied from the fields at the moment of the tap.
        imgInfo.setOnClickListener {
            val bottomSheetInfo = InfoBottomSheet()
            val bundle = Bundle()
            bundle.putSerializable("course", courseName)
            bundle.putSerializable("subject", subjectName)
            bundle.putSerializable("chapter", chapterName)
            bundle.putSerializable("subtopic", subtopicName)

            bottomSheetInfo.arguments = bundle
            bottomSheetInfo.show(supportFragmentManager, "Info")
        }

        question = intent.getBooleanExtra("questionofday", false)
        // The course id comes from the "qodcourse" preference with an empty default, the same key
        // the daily activity call reads.
        val cid = Prefs.getString("qodcourse", "")
        callQuestionOfDayAPi(cid)

        // Only the question view gets the larger default font; the option and solution views keep
        // the WebView default size.
        question_html.settings.defaultFontSize = 17
        question_html.settings.javaScriptEnabled = true
        // Setting a plain WebViewClient keeps link navigation inside each WebView instead of
        // handing it to an outside browser.
        question_html.webViewClient = object : WebViewClient() {}
        option1_html.settings.javaScriptEnabled = true
        option1_html.webViewClient = object : WebViewClient() {}
        option2_html.settings.javaScriptEnabled = true
        option2_html.webViewClient = object : WebViewClient() {}
        option3_html.settings.javaScriptEnabled = true
        option3_html.webViewClient = object : WebViewClient() {}
        option4_html.settings.javaScriptEnabled = true
        option4_html.webViewClient = object : WebViewClient() {}
    }

    /**
     * The request is keyed by the course id and today's local date, formatted as yyyy-MM-dd with
     * Locale.US so the digits and separators do not depend on the device locale.
     */
    fun callQuestionOfDayAPi(cid: String) {
        val req = ReqQuestionOfDay()
        req.courseId = cid
        val calendar = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val strDate = dateFormat.format(calendar.time)
        req.date=strDate
        // A missing token falls back to a single space, so the header becomes "Bearer" followed by
        // two spaces.
        val aToken = "Bearer " + Prefs.getString("token", " ")
        userService.fetchQuestionOfDay(aToken, req).enqueue(object : Callback<RespQuestionOfDay?> {
            override fun onResponse(
                call: Call<RespQuestionOfDay?>,
                response: Response<RespQuestionOfDay?>
            ) {
                // Only HTTP 200 counts as success; any other code switches to the empty state,
                // while a 200 with a blank body only shows a message and leaves the layout as it
                // was.
                if (response.code() == 200) {
                    val model = response.body()!!
                    if (!model.body.isNullOrBlank()) {
                        // Each name is read with non-null assertions, so a response missing the
                        // course, subject, chapter or subtopic list throws here before anything is
                        // shown.
                        courseName = model.courseId!!.name!!
                        subjectName = model.subjectId!!.name!!
                        chapterName = model.chapterId!!.name!!
                        val subtopicListLength  = model.subtopic!!.size
                        if(subtopicListLength>0){
                        // The names are joined with ", " and the last one gets a trailing space,
                        // so ["A", "B"] gives "A, B ". The result is appended to subtopicName
                        // rather than assigned to it.
                        for (i in 0 until subtopicListLength) {
                            subtopicName +=
                                if (i == model.subtopic!!.size - 1) model.subtopic!![i]!!.name + " " else model.subtopic!![
                                    i
                                ]!!.name + ", "
                        }}

                        // These three calls show the question and the done bar and hide the
                        // no-question layout.
                        sc_questionOfDay.visibility = View.VISIBLE
                        ll_noQuestionOfTheDay.visibility = View.GONE
                        rl_done.visibility = View.VISIBLE

                        // Body text already detected as HTML is loaded as is; any other text is
                        // first wrapped by utils.getHtmlString.
                        if (detectHtml.isHtml(model.body))
                            question_html.loadDataWithBaseURL(null, model.body!!, "text/html", "UTF-8", null)
                        else
                            question_html.loadDataWithBaseURL(
                                null, utils.getHtmlString(model.body!!),
                                "text/html", "UTF-8",
                                null
                            )
                        // Mark the first correct option among the four shown
                        val optionssize = model.options!!.size
                        if(optionssize > 0){
                            for (i in 0 until optionssize){
                                // A null correct flag throws. The loop stops at the first option
                                // marked correct. An index above 3 matches no branch, so no icon
                                // is set, but the loop still stops.
                                if(model.options!![i]!!.correct!!) {
                                    when(i){
                                        0 -> correct_or_not1.setImageResource(R.drawable.correct_green)
                                        1 -> correct_or_not2.setImageResource(R.drawable.correct_green)
                                        2 -> correct_or_not3.setImageResource(R.drawable.correct_green)
                                        3 -> correct_or_not4.setImageResource(R.drawable.correct_green)
                                    }
                                    break
                                }
                            }
                        }

                        // Options are read by index, and only those the response holds are
                        // loaded, as the marking loop above does.
                        if (optionssize > 0) {
                            // Option 1 uses the same HTML detection as the body: HTML is loaded as
                            // is and plain text is wrapped first.
                            if (detectHtml.isHtml(model.options!![0]!!.value))
                                option1_html
                                    .loadDataWithBaseURL(
                                        null, model.options!![0]!!.value!!,
                                        "text/html", "UTF-8",
                                        null
                                    )
                            else
                                option1_html
                                    .loadDataWithBaseURL(
                                        null, utils.getHtmlString(model.options!![0]!!.value!!),
                                        "text/html", "UTF-8",
                                        null
                                    )
                        }
                        if (optionssize > 1) {
                            if (detectHtml.isHtml(model.options!![1]!!.value))
                                option2_html
                                    .loadDataWithBaseURL(
                                        null, model.options!![1]!!.value!!,
                                        "text/html", "UTF-8",
                                        null
                                    )
                            else
                                option2_html
                                    .loadDataWithBaseURL(
                                        null, utils.getHtmlString(model.options!![1]!!.value!!),
                                        "text/html", "UTF-8",
                                        null
                                    )
                        }
                        if (optionssize > 2) {
                            if (detectHtml.isHtml(model.options!![2]!!.value))
                                option3_html
                                    .loadDataWithBaseURL(
                                        null, model.options!![2]!!.value!!,
                                        "text/html", "UTF-8",
                                        null
                                    )
                            else
                                option3_html
                                    .loadDataWithBaseURL(
                                        null, utils.getHtmlString(model.options!![2]!!.value!!),
                                        "text/html", "UTF-8",
                                        null
                                    )
                        }
                        // A fifth or later option is never loaded, and option views beyond the
                        // list size keep their empty initial content.
                        if (optionssize > 3) {
                            if (detectHtml.isHtml(model.options!![3]!!.value))
                                option4_html
                                    .loadDataWithBaseURL(
                                        null, model.options!![3]!!.value!!,
                                        "text/html", "UTF-8",
                                        null
                                    )
                            else
                                option4_html
                                    .loadDataWithBaseURL(
                                        null, utils.getHtmlString(model.options!![3]!!.value!!),
                                        "text/html", "UTF-8",
                                        null
                                    )
                        }

                        // The solution skips HTML detection and is always loaded as HTML text; a
                        // null solution throws.
                        load_answer.loadDataWithBaseURL(
                                null, model.solution!!,
                                "text/html", "UTF-8",
                                null
                            )

                    } else
                        utils.showMessage("No Question Found")
                } else {
                    // On a non-200 response the question and done bar are hidden and the
                    // no-question layout is shown.
                    sc_questionOfDay.visibility = View.GONE
                    ll_noQuestionOfTheDay.visibility = View.VISIBLE
                    rl_done.visibility = View.GONE
                }

            }

            // A network failure is ignored, so the screen keeps the visibility it was inflated
            // with and shows nothing more.
            override fun onFailure(call: Call<RespQuestionOfDay?>, t: Throwable) {
            }
        })
    }

    /**
     * Records today's activity for the same course with dailyDoseType 2, using the same date
     * format and token header as the fetch. Both the success and failure callbacks are empty, so
     * the result has no effect on the screen.
     */
    fun callStoreDailyActivityApi() {
        val req = ReqStoreDailyActivity()
        req.courseId = Prefs.getString("qodcourse", "")
        req.dailyDoseType = 2
        val calendar = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val strDate = dateFormat.format(calendar.time)
        req.date=strDate
        val aToken = "Bearer " + Prefs.getString("token", " ")
        userService.storeDailyActivity(aToken, req)
            .enqueue(object : Callback<RespStoreDailyActivity> {
                override fun onResponse(call: Call<RespStoreDailyActivity>, response: Response<RespStoreDailyActivity>) {
                }

                override fun onFailure(call: Call<RespStoreDailyActivity>, t: Throwable) {
                }
            })
    }

    /**
     * onStart runs after onCreate and again on every return to the foreground, so the activity
     * entry is sent once per start and can be sent several times a day.
     */
    override fun onStart() {
        super.onStart()
        callStoreDailyActivityApi()
    }
}
