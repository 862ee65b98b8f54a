/*
 * Holds the student instalment screen and the InstallmentForm helper that both create screens
 * build on the same layout. The activity reads batch and student ids from the intent and wires the
 * success and error observers. On save, it passes the form's getters to storeStudentFees only
 * after isValid returns true. InstallmentForm looks up its views from the activity while it is
 * constructed, so it must be created after setContentView. It keeps the two chosen dates as epoch
 * millis, changes them only through a DatePickerDialog, and returns null for the recurring fields
 * when the recurring box is unticked.
 */
package com.talnenia.connect.admin.views.fees.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.talnenia.connect.admin.views.fees.viewmodel.AdminFeesViewModel
import com.talnenia.connect.utils.getFormattedDate
import com.talnenia.connect.utils.getUTCdate
import org.koin.android.ext.android.inject
import java.util.Calendar

/** Creates a student's fee plan: one instalment, or a recurring series of them. */
class CreateInstallmentActivity : AppCompatActivity() {
    private val adminFeesViewModel: AdminFeesViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_installment)
        // Missing extras fall back to empty ids rather than stopping the screen.
        val batchId = intent.getStringExtra("batchID") ?: ""
        val studentId = intent.getStringExtra("student_id") ?: ""
        val form = InstallmentForm(this, getString(R.string.admin_create_installment))
        // Finishing on success means one save closes the screen, while errors only show a toast so
        // the admin can try again.
        adminFeesViewModel.storeStudentFeesSuccess().observe(this) {
            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            finish()
        }
        adminFeesViewModel.feesError().observe(this) {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }
        findViewById<View>(R.id.btSaveInstallment).setOnClickListener {
            if (form.isValid()) {
                adminFeesViewModel.storeStudentFees(form.amount(), form.description(), form.paymentType(),
                    form.paymentDate.getUTCdate(), form.reminderDate.getUTCdate(), batchId, studentId,
                    form.studentPayable(), form.recurring(), form.frequency(), form.frequencyType(), form.count())
            }
        }
    }
}

/** The instalment form shared by the create screens: fields, date pickers and checks. */
internal class InstallmentForm(private val activity: Activity, heading: String) {
    /**
     * Epoch millis of the chosen payment day, starting at the moment the form is built; only the
     * date picker changes it afterwards.
     */
    var paymentDate: Long = System.currentTimeMillis()
    var reminderDate: Long = System.currentTimeMillis()

    /**
     * These lookups run during construction, so the layout holding these ids must already be set
     * on the activity.
     */
    private val etAmount = activity.findViewById<EditText>(R.id.etInstallmentAmount)
    private val etDescription = activity.findViewById<EditText>(R.id.etInstallmentDescription)
    private val spPaymentType = activity.findViewById<Spinner>(R.id.spPaymentType)
    private val cbStudentPayable = activity.findViewById<CheckBox>(R.id.cbStudentPayable)
    private val cbRecurring = activity.findViewById<CheckBox>(R.id.cbRecurring)
    private val etFrequency = activity.findViewById<EditText>(R.id.etFrequency)
    private val spFrequencyType = activity.findViewById<Spinner>(R.id.spFrequencyType)
    private val etCount = activity.findViewById<EditText>(R.id.etInstallmentCount)

    init {
        activity.findViewById<TextView>(R.id.tvAdminToolbarHeading).text = heading
        activity.findViewById<View>(R.id.btAdminToolbarBack).setOnClickListener { activity.onBackPressed() }
        spPaymentType.adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item,
            activity.resources.getStringArray(R.array.fees_payment_types))
        spFrequencyType.adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item,
            activity.resources.getStringArray(R.array.fees_frequency_types))
        // Hiding the recurring block does not clear its fields; the recurring getters ignore them
        // instead while the box is unticked.
        cbRecurring.setOnCheckedChangeListener { _, checked ->
            activity.findViewById<View>(R.id.llRecurring).visibility = if (checked) View.VISIBLE else View.GONE
        }
        val tvPaymentDate = activity.findViewById<TextView>(R.id.tvInstallmentPaymentDate)
        val tvReminderDate = activity.findViewById<TextView>(R.id.tvInstallmentReminderDate)
        tvPaymentDate.text = paymentDate.getFormattedDate()
        tvReminderDate.text = reminderDate.getFormattedDate()
        // Each picker opens on the field's current value and writes the new millis back to the
        // same property that the save reads.
        tvPaymentDate.setOnClickListener { pick(paymentDate) { paymentDate = it; tvPaymentDate.text = it.getFormattedDate() } }
        tvReminderDate.setOnClickListener { pick(reminderDate) { reminderDate = it; tvReminderDate.text = it.getFormattedDate() } }
    }

    /**
     * Calendar.set changes only the year, month and day, so the result keeps the time of day of
     * current. For example, a value at 14:30 on the 3rd, picked as the 10th, becomes 14:30 on the
     * 10th. The picker's month is zero-based like Calendar's, so it needs no shift.
     */
    private fun pick(current: Long, chosen: (Long) -> Unit) {
        val calendar = Calendar.getInstance().apply { timeInMillis = current }
        DatePickerDialog(activity, { _, year, month, day ->
            calendar.set(year, month, day)
            chosen(calendar.timeInMillis)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    /** An amount is needed, a recurring plan needs its frequency and count, and the reminder may not follow the payment date. */
    fun isValid(): Boolean {
        // The checks run in order and only the first failure is shown, so an empty amount and an
        // empty description together toast only the amount message.
        val error = when {
            etAmount.text.toString().toDoubleOrNull() == null -> "Enter the amount"
            etDescription.text.isBlank() -> "Enter a description"
            reminderDate > paymentDate -> "Reminder date must be on or before the payment date"
            // A missing or non-numeric frequency counts as 0 and so fails the at-least-one rule;
            // the count check works the same way.
            recurring() && (etFrequency.text.toString().toIntOrNull() ?: 0) < 1 -> "Enter the frequency"
            recurring() && (etCount.text.toString().toIntOrNull() ?: 0) < 1 -> "Enter the number of installments"
            else -> null
        }
        if (error != null) Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()
        return error == null
    }

    /**
     * This throws on any text isValid would reject, so call it only after isValid has returned
     * true.
     */
    fun amount(): Double = etAmount.text.toString().toDouble()
    fun description(): String = etDescription.text.toString().trim()
    fun paymentType(): String = spPaymentType.selectedItem.toString()
    fun studentPayable(): Boolean = cbStudentPayable.isChecked
    fun recurring(): Boolean = cbRecurring.isChecked
    /**
     * The recurring getters return the raw text, not a parsed number, and null stands for a
     * one-off instalment.
     */
    fun frequency(): String? = if (recurring()) etFrequency.text.toString() else null
    fun frequencyType(): String? = if (recurring()) spFrequencyType.selectedItem.toString() else null
    fun count(): String? = if (recurring()) etCount.text.toString() else null
}
