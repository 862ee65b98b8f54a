/*
 * Presents a leave-request form in a rounded bottom sheet: two date pickers and a reason field,
 * submitted to the server through requestLeave. Both picker listeners write into one shared
 * Calendar, show the day as yyyy-MM-dd and keep a timestamp string in startDate or endDate for the
 * request body. Every view is looked up through the fragment's root view, so both the wiring in
 * onViewCreated and the later submit depend on that view existing. On a 200 response the sheet
 * posts a LeaveEvent on the default EventBus and dismisses itself, which lets other screens react
 * to the new request.
 */
package com.talnenia.connect.views.leave

import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Toast
import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.model.leave.ReqRequestLeave
import com.talnenia.connect.model.leave.RespRequestLeave
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.LeaveEvent
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class LeaveRequestSheet : RoundedBottomSheetDialogFragment() {

    val userService = ApiUtils.getUserService()
    private val utils : Utils by inject()
    /**
     * Shared by both pickers, so each dialog opens on the last date picked in either one.
     */
    private val myCalendar : Calendar = Calendar.getInstance()
    /**
     * These stay blank until the picker listeners fill them, which blocks submit until both dates
     * are chosen.
     */
    var startDate : String = ""
    var endDate : String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.leave_request_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listeners and dialogs are built here rather than in onCreateView because every
        // lookup goes through the fragment's view, which exists only after onCreateView returns.
        val startDate = OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            myCalendar[Calendar.YEAR] = year
            myCalendar[Calendar.MONTH] = monthOfYear
            myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            // Inside this lambda, view is the DatePicker parameter, so this.view is used to reach
            // the fragment's root instead.
            var textView : RegularTextView = this.view!!.findViewById(R.id.start_date_text)
            updateStartDate(textView)
            // this is the fragment, so the write reaches the startDate property rather than the
            // local listener of the same name.
            this.startDate = convertDate()
        }
        val endDate = OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            myCalendar[Calendar.YEAR] = year
            myCalendar[Calendar.MONTH] = monthOfYear
            myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            var textView : RegularTextView = this.view!!.findViewById(R.id.end_date_text)
            updateEndDate(textView)
            this.endDate = convertDate()
        }
        this.view?.findViewById<RegularTextView>(R.id.start_date_text)!!.setOnClickListener {
            val dateDialog = context?.let { it1 ->  DatePickerDialog(it1, startDate,myCalendar[Calendar.YEAR],
                    myCalendar[Calendar.MONTH],
                    myCalendar[Calendar.DAY_OF_MONTH])}
            // Both dialogs in the sheet take the current clock as the earliest selectable date, so
            // days before today can't be chosen for either start or end.
            dateDialog!!.datePicker.minDate = System.currentTimeMillis() - 1000
            dateDialog.show()
        }
        this.view?.findViewById<RegularTextView>(R.id.end_date_text)!!.setOnClickListener {
            val dateDialog = context?.let { it1 ->  DatePickerDialog(it1, endDate,myCalendar[Calendar.YEAR],
                    myCalendar[Calendar.MONTH],
                    myCalendar[Calendar.DAY_OF_MONTH])}
            dateDialog!!.datePicker.minDate = System.currentTimeMillis() - 1000
            dateDialog.show()
        }
        this.view?.findViewById<RelativeLayout>(R.id.btSubmit)!!.setOnClickListener {
            callLeaveRequestApi()
        }
    }

    /**
     * Checks the inputs, builds the body and enqueues the request; the reason is read straight
     * from the EditText each time and not kept in a field.
     */
    fun callLeaveRequestApi(){
        var body = ReqRequestLeave()
        val userToken = "Bearer "+Prefs.getString("token", " ")
        // A reason made only of whitespace fails isNullOrBlank just as an empty one does, and the
        // message goes through utils.showMessage.
        if (endDate.isNullOrBlank() || startDate.isNullOrBlank() || this.view!!.findViewById<EditText>(R.id.etLeaveReason).text.toString().isNullOrBlank()) {

            utils.showMessage("Start Date , End Date and Reason are Mandatory")

        }  else  {

            // to carries the end timestamp and from carries the start one.
            body.to=endDate
            body.from=startDate
            body.orgId= Prefs.getString("my_organization", "")
            body.reason= this.view!!.findViewById<EditText>(R.id.etLeaveReason).text.toString()

            userService.requestLeave(userToken,body).enqueue(object :
                Callback<RespRequestLeave?> {
                override fun onFailure(call: Call<RespRequestLeave?>, t: Throwable) {
                    Toast.makeText(context,"Failed",Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(call: Call<RespRequestLeave?>, response: Response<RespRequestLeave?>) {
                    // Any status other than 200, including other 2xx codes, goes to the Failed
                    // toast.
                    if(response.code()==200) {
                        if(response.code()==200) {
                            utils.showMessage("Leave request submitted successfully")
                            // The event is posted before dismiss so that subscribers learn of the
                            // new request; the sheet closes only on success, so the form stays
                            // open after a failure.
                            EventBus.getDefault().post(LeaveEvent())
                            dismiss()
                        }
                    } else Toast.makeText(context,"Failed",Toast.LENGTH_SHORT).show()
                }



            })
        }
    }

    /**
     * Formats the shared calendar's day for display only; both update helpers produce the same
     * text, and only the target view differs.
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
        // HH is the 24 hour clock and Locale.US keeps the digits ASCII; only year, month and day
        // come from the picker.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US)
        // The device's zone, with its offset written, keeps the picked date in the string.
        val simpleUtcTime = simpleDateFormat.format(myCalendar.getTime())
        return simpleUtcTime
    }

}
