/*
 * Edits one quiz's name, duration and schedule for one batch, then sends the whole quiz back as a
 * publish request. onCreate reads the quiz and batch ids from the intent, registers the observers,
 * and then asks the view model for the quiz's batches. getBatchDetails builds the request and one
 * schedule entry per batch, then fills the form through setupViews. The date-time dialogs store
 * UTC strings in start and end, which validateAndSaveQuiz writes into the matching batch entry
 * before publishing.
 */
package com.talnenia.connect.admin.views.quiz.activity

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.quiz.BatchesItem
import com.talnenia.connect.admin.model.quiz.ReqQuizPublish
import com.talnenia.connect.admin.model.quiz.ResQuizByBatch
import com.talnenia.connect.admin.model.quiz.ResQuizByBatchItem
import com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.utils.TimeUtility

import org.koin.android.ext.android.inject

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

class EditQuizActivity : AppCompatActivity() {
    private var quizId: String = ""
    private var batchId: String = ""
    private lateinit var selectedBatchItem: ResQuizByBatchItem
    /**
     * Stays null until a response holds a batch whose id equals batchId. While it is null, saving
     * does nothing.
     */
    private var selectedQuizDetails: ReqQuizPublish? = null
    /**
     * Holds one entry per batch in the response, each with this quizId and that batch's schedule.
     * The whole list is sent as the request's batches.
     */
    private var batchItemList: ArrayList<BatchesItem> = ArrayList<BatchesItem>()
    private val quizViewModel: AdminQuizViewModel by inject()
    /**
     * start and end hold the schedule as UTC text. setupViews first sets them to the server
     * values, and the pickers replace them with yyyy-MM-dd'T'HH:mm:ss strings.
     */
    var start = ""
    var end = ""
    /**
     * These hold the date the start picker opens on, which is today. The month is zero-based, as
     * in Calendar.
     */
    var yr = 0
    var mth = 0
    var day = 0
    /**
     * Only the year, month and day are set, by the start date picker. The time of day stays from
     * when the activity was created. The end picker uses this as its minimum date.
     */
    private val startCalendar = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_quiz)
        if (intent != null) {
            // Both extras are required here, and !! throws if either one is absent.
            quizId = intent.getStringExtra("quiz id")!!
            batchId = intent.getStringExtra("Batch_id")!!
        }
        findViewById<View>(R.id.toolbarEditQuiz).findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
            "Edit Quiz"
        findViewById<View>(R.id.toolbarEditQuiz).findViewById<ImageView>(R.id.button_back_toolbar)
            .setOnClickListener { onBackPressed() }
        // The observers are registered before getBatchByQuiz, so the response is handled whenever
        // it arrives.
        quizViewModel.batchbyQuizLiveData.observe(this) {
            getBatchDetails(it)
        }
        quizViewModel.batchByQuizError.observe(this) {
            Toast.makeText(this@EditQuizActivity, it, Toast.LENGTH_SHORT).show()
        }
        quizViewModel.getBatchByQuiz(quizId)
        findViewById<RegularTextView>(R.id.tvStartDate).setOnClickListener {
            showDateTimeDialogForStartDate(findViewById(R.id.tvStartDate))
        }
        findViewById<RegularTextView>(R.id.tvEndDate).setOnClickListener {
            showDateTimeDialogForEndDate(findViewById(R.id.tvEndDate))
        }
        findViewById<TextView>(R.id.tvSaveQuiz).setOnClickListener {
            validateAndSaveQuiz()
        }
        quizViewModel.publishQuizLiveData.observe(this) {
            // Success is recognised only by this exact message. Any other text is shown as a toast
            // and the screen stays open.
            if (it == "Quiz modified successfully") {
                Toast.makeText(this@EditQuizActivity, it, Toast.LENGTH_SHORT).show()
                finish()
            }
            else {
                Toast.makeText(this@EditQuizActivity, it, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The fields are checked in this order. The first blank one gets an error and stops the save.
     */
    private fun validateAndSaveQuiz() {
        if (findViewById<EditText>(R.id.tvEditQuizDuration).text.toString().isBlank()) {
            findViewById<EditText>(R.id.tvEditQuizDuration).error = "Invalid input"
            return
        }
        if (findViewById<EditText>(R.id.tvHEditQuizName).text.toString().isBlank()) {
            findViewById<EditText>(R.id.tvHEditQuizName).error = "Invalid input"
            return
        }
        if (findViewById<RegularTextView>(R.id.tvStartDate).text.isBlank()) {
            findViewById<RegularTextView>(R.id.tvStartDate).error = "Invalid input"
            return
        }
        if (findViewById<RegularTextView>(R.id.tvEndDate).text.isBlank()) {
            findViewById<RegularTextView>(R.id.tvEndDate).error = "Invalid input"
            return
        }
        if (selectedQuizDetails != null) {
            // Only the entry for the edited batch gets the new times. The other batches keep the
            // schedules that were loaded from the server.
            for ((index, value) in batchItemList.withIndex()) {
                if (value.batchId == batchId) {
                    batchItemList[index].scheduleEnd = end
                    batchItemList[index].scheduleStart = start
                }
            }
            selectedQuizDetails!!.duration =
                findViewById<EditText>(R.id.tvEditQuizDuration).text.toString().toInt()
            selectedQuizDetails!!.name = findViewById<EditText>(R.id.tvHEditQuizName).text.toString()
            selectedQuizDetails!!.batches = batchItemList
            selectedQuizDetails!!.quizId = quizId
            quizViewModel.publishQuiz(selectedQuizDetails!!)
        }
}

    private fun setupViews() {
        val edQuizName = findViewById<EditText>(R.id.tvHEditQuizName)
        // Every value here comes from the first quiz entry of the selected batch.
        edQuizName.setText(selectedBatchItem.quizzes?.get(0)?.quizId?.name)
        val duration = selectedBatchItem.quizzes?.get(0)?.quizId?.duration.toString()
        findViewById<EditText>(R.id.tvEditQuizDuration).setText(duration)
        // start and end keep the raw server strings. If no new date is picked, saving sends them
        // back unchanged, while the text views show the local-time conversion.
        start = selectedBatchItem.quizzes?.get(0)?.scheduleStart!!
        end = selectedBatchItem.quizzes?.get(0)?.scheduleEnd!!
        val startDate = TimeUtility.getLocalFromUTC(selectedBatchItem.quizzes?.get(0)?.scheduleStart!!)
        val endDate = TimeUtility.getLocalFromUTC(selectedBatchItem.quizzes?.get(0)?.scheduleEnd!!)
        findViewById<RegularTextView>(R.id.tvEndDate).text = endDate
        findViewById<RegularTextView>(R.id.tvStartDate).text = startDate
    }

    /**
     * Runs on each emission of batchbyQuizLiveData. A blank batchId skips all the parsing.
     */
    private fun getBatchDetails(it: ResQuizByBatch) {
        if (!batchId.isBlank()) {
            it.forEach {
                if (batchId == it.batchId) {
                    selectedBatchItem = it
                    // A fresh request is filled from the matching batch's first quiz. The
                    // organisation id is read from preferences.
                    selectedQuizDetails = ReqQuizPublish()
                    selectedQuizDetails!!.duration = it.quizzes?.get(0)!!.quizId!!.duration
                    selectedQuizDetails!!.name = it.quizzes?.get(0)!!.quizId?.name
                    selectedQuizDetails!!.orgId = Prefs.getString("my_organization", "")
                    selectedQuizDetails!!.published = it.quizzes?.get(0)!!.quizId?.published
                    selectedQuizDetails!!.settings = it.quizzes?.get(0)!!.quizId?.settings
                }

                // This runs for every batch, matching or not, so the publish request carries all
                // of the quiz's batch schedules.
                var res = BatchesItem()
                res.batchId = it.batchId
                res.quizId = quizId
                res.scheduleEnd = it.quizzes?.get(0)!!.scheduleEnd
                res.scheduleStart = it.quizzes?.get(0)!!.scheduleStart
                this@EditQuizActivity.batchItemList.add(res)
            }
            // setupViews reads selectedBatchItem, a lateinit that is only assigned when some batch
            // matches batchId. With no match it is skipped.
            if (this::selectedBatchItem.isInitialized) setupViews()
        } else {
            Toast.makeText(this@EditQuizActivity, "Something went wrong!", Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Picking is a two-step flow: the date dialog opens the time dialog. If the time dialog is
     * dismissed, startCalendar already holds the new day but start keeps its old value.
     */
    private fun showDateTimeDialogForStartDate(dateTimeIn: RegularTextView) {
        val dateTimeOut: Calendar = Calendar.getInstance()
        val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            dateTimeOut.set(Calendar.YEAR, year)
            dateTimeOut.set(Calendar.MONTH, monthOfYear)
            dateTimeOut.set(Calendar.DAY_OF_MONTH, dayOfMonth)

            // This mirrors the chosen day so that the end picker can forbid earlier days.
            startCalendar.set(Calendar.YEAR, year)
            startCalendar.set(Calendar.MONTH, monthOfYear)
            startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

            val timeSetListener = TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                dateTimeOut[Calendar.HOUR_OF_DAY] = hourOfDay
                dateTimeOut[Calendar.MINUTE] = minute
                // The label uses the device zone and a short format. start is the same instant
                // formatted in UTC; for example, 18:30 picked at UTC+5:30 is stored as 13:00:00.
                dateTimeIn.text = SimpleDateFormat("yy-MM-dd HH:mm").format(dateTimeOut.time)
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                start = sdf.format(dateTimeOut.time)
            }
            // The time dialog opens at the current time, and the false flag requests a 12-hour
            // clock.
            TimePickerDialog(this,
                timeSetListener,
                dateTimeOut[Calendar.HOUR_OF_DAY],
                dateTimeOut[Calendar.MINUTE],
                false).show()
        }
        yr = dateTimeOut.get(Calendar.YEAR)
        mth = dateTimeOut.get(Calendar.MONTH)
        day = dateTimeOut.get(Calendar.DAY_OF_MONTH)

        DatePickerDialog(this, dateSetListener, yr, mth, day).show()
    }

    /**
     * Works like the start dialog, but it leaves startCalendar alone and limits the selectable
     * days.
     */
    private fun showDateTimeDialogForEndDate(dateTimeIn: RegularTextView) {
        val dateTimeOut: Calendar = Calendar.getInstance()
        val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            dateTimeOut.set(Calendar.YEAR, year)
            dateTimeOut.set(Calendar.MONTH, monthOfYear)
            dateTimeOut.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val timeSetListener = TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                dateTimeOut.set(Calendar.HOUR_OF_DAY, hourOfDay)
                dateTimeOut.set(Calendar.MINUTE, minute)
                dateTimeIn.text = SimpleDateFormat("yy-MM-dd HH:mm").format(dateTimeOut.time)
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                end = sdf.format(dateTimeOut.time)
            }
            TimePickerDialog(this,
                timeSetListener,
                dateTimeOut[Calendar.HOUR_OF_DAY],
                dateTimeOut[Calendar.MINUTE],
                false).show()
        }
        val dd = DatePickerDialog(this,
            dateSetListener,
            dateTimeOut[Calendar.YEAR],
            dateTimeOut[Calendar.MONTH],
            dateTimeOut[Calendar.DAY_OF_MONTH])
        // Days before the picked start date cannot be chosen. If no start date has been picked
        // yet, startCalendar holds the activity's creation time, so days before that are blocked.
        dd.datePicker.minDate = startCalendar.timeInMillis
        dd.show()
    }
}
