/*
 * Lets the user pick a start date and an end date, type a reason, and send them to the server as a
 * leave request. Two date-picker listeners write into one shared Calendar. Each shows the picked
 * day on screen as yyyy-MM-dd and keeps a fuller timestamp string in startDate or endDate.
 * callLeaveRequestApi reads those two strings and the reason field and refuses to send until all
 * three are filled. Otherwise it posts a ReqRequestLeave with the token and organization saved in
 * Prefs, and the result arrives asynchronously as a snackbar or toast.
 */
package com.talnenia.connect.views.leave

import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.model.leave.ReqRequestLeave
import com.talnenia.connect.model.leave.RespRequestLeave
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_leave_request.*
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class LeaveRequestActivity : AppCompatActivity() {

    /**
     * Retrofit service obtained once per activity instance; its requestLeave returns the Call that
     * callLeaveRequestApi enqueues.
     */
    val userService = ApiUtils.getUserService()
    private val toolbarHelper : ToolbarHelper by inject()
    private val utils : Utils by inject()
    /**
     * Both pickers share this calendar, so each dialog opens on whichever date, start or end, was
     * set last.
     */
    private val myCalendar: Calendar = Calendar.getInstance()
    /**
     * These hold the timestamps sent to the server and stay blank until the matching picker
     * listener runs, which is what keeps submit from sending early.
     */
    var startDate : String = ""
    var endDate : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leave_request)
        var titleTextView : TextView?= null
        titleTextView = findViewById(R.id.tvToolbarHeading)
        var toolbarBackBtn : LinearLayout?= null
        toolbarBackBtn = findViewById(R.id.btToolbarBack)
        titleTextView.setText("Request Leave")
        toolbarBackBtn.setOnClickListener {
            super.onBackPressed()
        }
        var startTextView : RegularTextView = findViewById(R.id.start_date_text)
        var endTextView : RegularTextView = findViewById(R.id.end_date_text)
        // Updates the shared calendar, shows the date, then stores the string sent to the
        // server.
        val startDate = OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            myCalendar[Calendar.YEAR] = year
            myCalendar[Calendar.MONTH] = monthOfYear
            myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            var textView : RegularTextView = findViewById(R.id.start_date_text)
            updateStartDate(textView)
            // The local listener named startDate shadows this property, so the write goes through
            // this, which inside the lambda is the activity.
            this.startDate = convertDate()
        }
        val endDate = OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            myCalendar[Calendar.YEAR] = year
            myCalendar[Calendar.MONTH] = monthOfYear
            myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            var textView : RegularTextView = findViewById(R.id.end_date_text)
            updateEndDate(textView)
            // Same shadowing as the start listener: this.endDate is the activity's field, not the
            // local listener.
            this.endDate = convertDate()
        }
        startTextView.setOnClickListener(View.OnClickListener {
            val dateDialog = DatePickerDialog(this, startDate,myCalendar[Calendar.YEAR],
                    myCalendar[Calendar.MONTH],
                    myCalendar[Calendar.DAY_OF_MONTH])
            // The lower bound is taken from the current clock, so days before today are disabled
            // in the start dialog.
            dateDialog.datePicker.minDate = System.currentTimeMillis() - 1000
            dateDialog.show()
        })
        endTextView.setOnClickListener(View.OnClickListener {
            // This dialog sets no minimum date and opens on the shared calendar's current day.
            DatePickerDialog(this, endDate, myCalendar[Calendar.YEAR],
                    myCalendar[Calendar.MONTH],
                    myCalendar[Calendar.DAY_OF_MONTH]).show()
        })

        var submitBtn : RelativeLayout = findViewById(R.id.btSubmit)
        submitBtn.setOnClickListener(View.OnClickListener {
            callLeaveRequestApi()
        })

        var myReq : TextView = findViewById(R.id.btmyRequest)
        myReq.setOnClickListener {
            utils.startNewActivity(this,null,MyLeaveRequestActivity::class.java)
        }

    }

    /**
     * Validates the three inputs, builds the request body and enqueues the call, then returns at
     * once; the outcome comes later on the Retrofit callback.
     */
    fun callLeaveRequestApi(){
        var body=ReqRequestLeave()
        // The token read from Prefs is prefixed with Bearer before it is passed to requestLeave.
        val userToken = "Bearer "+Prefs.getString("token", " ")
        // startDate and endDate are set only by the picker listeners, so pressing submit before
        // picking both dates lands here, and a reason made only of spaces counts as blank too.
        if (endDate.isNullOrBlank() || startDate.isNullOrBlank() || etLeaveReason.text.toString().isNullOrBlank()) {

            utils.showSnack("Start Date , End Date and Reason are Mandatory", ll_LeaveRqst)

        }  else  {

            // The to field gets the end timestamp and from gets the start one, both in the
            // yyyy-MM-dd HH:mm:ss Z form that convertDate builds.
            body.to=endDate
            body.from=startDate
            // The organization id is read from Prefs under my_organization each time a request is
            // sent.
            body.orgId= Prefs.getString("my_organization", "")
            body.reason=etLeaveReason.text.toString()

            userService.requestLeave(userToken,body).enqueue(object :
                Callback<RespRequestLeave?> {
                // Runs on network or conversion errors; the Throwable is not used and the user
                // sees only a short Failed toast.
                override fun onFailure(call: Call<RespRequestLeave?>, t: Throwable) {
                    Toast.makeText(this@LeaveRequestActivity,"Failed",Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(call: Call<RespRequestLeave?>, response: Response<RespRequestLeave?>) {
                    // A 200 confirms the request; other status codes show that it failed.
                    if(response.code()==200) {
                        if(response.code()==200) {
                            utils.showSnack("Leave request submitted successfully", ll_LeaveRqst)

                        }
                    } else Toast.makeText(this@LeaveRequestActivity,"Failed",Toast.LENGTH_SHORT).show()
                }



            })
        }
    }

    /**
     * Both update helpers format the shared calendar in the same way, so the text shown depends
     * only on which view is passed in; the value sent to the server is built separately by
     * convertDate.
     */
    private fun updateEndDate(textView : RegularTextView) {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        textView.setText(sdf.format(myCalendar.getTime()))
    }

    private fun updateStartDate(textView : RegularTextView) {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        textView.setText(sdf.format(myCalendar.getTime()))
    }

    // calling api with this
    private fun convertDate() : String{
        // HH is the 24 hour clock and Locale.US keeps the digits ASCII; the time part comes from
        // when the calendar was created, since pickers set only year, month and day.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US)
        // The device's zone, with its offset written, keeps the picked date in the string.
        val simpleUtcTime = simpleDateFormat.format(myCalendar.getTime())
        return simpleUtcTime
    }

}
