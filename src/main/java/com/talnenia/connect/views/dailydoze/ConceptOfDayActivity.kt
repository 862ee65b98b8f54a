/*
 * Shows the day's concept for the course saved in preferences. onCreate requests the concept for
 * that course and today's date. A 200 reply fills a list of examples plus the theory and notes
 * text; any other reply swaps to the no-concept panel. The course, subject, chapter and subtopic
 * names saved from the reply are passed to an info bottom sheet when the info icon is tapped. Each
 * onStart also posts a daily-activity record for the same course and date.
 */
package com.talnenia.connect.views.dailydoze

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.qod.ExamplesItem
import com.talnenia.connect.model.qod.ReqConceptOfDay
import com.talnenia.connect.model.qod.ReqStoreDailyActivity
import com.talnenia.connect.model.qod.RespConceptOfDay
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.quizoftheday.InfoBottomSheet
import kotlinx.android.synthetic.main.activity_concept_of_day.*
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ConceptOfDayActivity : AppCompatActivity() {
    private val toolbarHelper: ToolbarHelper by inject()
    val userService: UserService = ApiUtils.getUserService()
    private val utils: Utils by inject()
    /**
     * These names keep their initial values until a 200 reply arrives, so tapping info before then
     * passes the defaults to the bottom sheet.
     */
    var courseName:String =""
    var subjectName:String =""
    var chapterName:String =""
    var subtopicName:String =""

    private var concept:Boolean =false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_concept_of_day)

        // If no course is stored, the default value is used and the request is still sent.
        val courseId=Prefs.getString("qodcourse","")
        callConceptOfDayApi(courseId)

        tvToolbarHeading.text="Concept of Day"
        btToolbarBack.setOnClickListener {
            super.onBackPressed()
        }
        concept=intent.getBooleanExtra("conceptofday",false)
        imgInfo.setOnClickListener {
            val bottomSheet = InfoBottomSheet()
            val bundle = Bundle()

            // Kotlin strings are java.io.Serializable, so these casts always succeed.
            bundle.putSerializable("course",courseName as Serializable)
            bundle.putSerializable("subject",subjectName as Serializable)
            bundle.putSerializable("chapter",chapterName as Serializable)
            bundle.putSerializable("subtopic",subtopicName as Serializable)
            bottomSheet.arguments=bundle
            bottomSheet.show(
                supportFragmentManager,
                "Info"
            )
        }

    }
    fun callConceptOfDayApi(cid:String)
    {

        val reqConceptOfDay= ReqConceptOfDay()
        reqConceptOfDay.courseId=cid
        val cal= Calendar.getInstance()
        // The date is formatted with the default time zone and Locale.US digits, so "today"
        // follows the device clock, e.g. 2 March 2024 gives "2024-03-02".
        val dateFormat= SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val date=dateFormat.format(cal.time)
        reqConceptOfDay.date=date
        // If no token is stored, the header becomes "Bearer" followed by two spaces, because the
        // default is a single space.
        val token="Bearer "+ Prefs.getString("token"," ")

        userService.fetchConceptOfDay(token,reqConceptOfDay).enqueue(object : Callback<RespConceptOfDay> {
            override fun onResponse(
                call: Call<RespConceptOfDay>,
                response: Response<RespConceptOfDay>
            ) {
                // Only an exact 200 counts as success. Any other code, such as 204 or 404, hides
                // the concept views and shows the no-concept panel.
                if(response.code()==200)
                {
                    rl_done.visibility=View.VISIBLE
                    sc_concept.visibility=View.VISIBLE
                    ll_noConcept.visibility=View.GONE
                    // A 200 reply with no body, or missing any of these four names, throws here
                    // before the list or texts are set.
                    val data= response.body()!!
                    courseName= data.courseId!!.name!!
                    subjectName= data.subjectId!!.name!!
                    chapterName= data.chapterId!!.name!!
                    subtopicName= data.subtopicId!!.name!!
                    rv_concept.layoutManager=
                        LinearLayoutManager(this@ConceptOfDayActivity)
                    rv_concept.adapter=
                        ConceptAdapter(this@ConceptOfDayActivity, data.examples as List<ExamplesItem>)
                    // Theory and notes replace the layout's text only when they are non-blank;
                    // otherwise the existing text stays.
                    if(data.theory!=null && !data.theory.isNullOrBlank())
                        tvTheory.text=data.theory
                    if(data.notes!=null && !data.notes.isNullOrBlank())
                        tvNote.text=data.notes
                }
                else
                {
                    rl_done.visibility=View.GONE
                    sc_concept.visibility=View.GONE
                    ll_noConcept.visibility=View.VISIBLE

                }
            }

            override fun onFailure(call: Call<RespConceptOfDay>, t: Throwable) {

                // A transport failure only shows this message; the three panels keep whatever
                // visibility they already had.
                utils.showMessage("No Concept found")
            }

        })




    }
    fun callStoreDailyActivityApi()
    {

        val reqConceptOfDay= ReqStoreDailyActivity()
        reqConceptOfDay.courseId= Prefs.getString("qodcourse","")
        reqConceptOfDay.dailyDoseType=3
        val cal= Calendar.getInstance()
        // The format matches callConceptOfDayApi, so both requests carry the same device-local
        // date unless midnight passes between them.
        val dateFormat= SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val date=dateFormat.format(cal.time)
        reqConceptOfDay.date=date
        val token="Bearer "+ Prefs.getString("token"," ")

        userService.storeDailyActivity(token,reqConceptOfDay).enqueue(storeDailyActivityCallback())




    }

    // The result of storing the daily activity is not used by this screen
    private fun <T> storeDailyActivityCallback(): Callback<T> = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, so the store request is sent each time
        // the screen becomes visible. The concept fetch in onCreate runs only once per activity
        // creation.
        callStoreDailyActivityApi()
    }


}
