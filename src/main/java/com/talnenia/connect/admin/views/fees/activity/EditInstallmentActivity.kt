/*
 * Edits one instalment passed in as a serialized RespIndividualFees and saves it through
 * updateStudentFees, finishing on success. The dates arrive as UTC ISO strings and are parsed into
 * epoch millis held in two fields. Those fields change only through the date picker and are passed
 * through getUTCdate on save. The payment type and id cannot be edited; they are sent back from
 * the loaded record.
 */
package com.talnenia.connect.admin.views.fees.activity

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.fees.RespIndividualFees
import com.talnenia.connect.admin.views.fees.viewmodel.AdminFeesViewModel
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import com.talnenia.connect.utils.getFormattedDate
import com.talnenia.connect.utils.getUTCdate
import org.koin.android.ext.android.inject
import java.util.Calendar

/** Edits one of a student's instalments: amount, description, dates and whether it is paid. */
class EditInstallmentActivity : AppCompatActivity() {
    private val adminFeesViewModel: AdminFeesViewModel by inject()
    private var paymentDate = 0L
    private var reminderDate = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_installment)
        // The cast here and the later !! on paymentDate, reminderDate and id mean the caller must
        // send a complete record under this key, or the screen throws.
        val fees = intent.getSerializableExtra("feesdetails") as RespIndividualFees
        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.admin_edit_installment)
        findViewById<View>(R.id.btAdminToolbarBack).setOnClickListener { onBackPressed() }
        val etAmount = findViewById<EditText>(R.id.etInstallmentAmount)
        val etDescription = findViewById<EditText>(R.id.etInstallmentDescription)
        val cbPaid = findViewById<CheckBox>(R.id.cbPaid)
        val tvPaymentDate = findViewById<TextView>(R.id.tvInstallmentPaymentDate)
        val tvReminderDate = findViewById<TextView>(R.id.tvInstallmentReminderDate)
        // A null amount gives null text, which leaves the field empty.
        etAmount.setText(fees.amount?.toString())
        etDescription.setText(fees.description)
        // Only a stored true shows as paid; false and null both show as unpaid.
        cbPaid.isChecked = fees.status == true
        // These run before the labels and pickers below read the fields, which start at 0.
        paymentDate = utc(fees.paymentDate!!)
        reminderDate = utc(fees.reminderDate!!)
        tvPaymentDate.text = paymentDate.getFormattedDate()
        tvReminderDate.text = reminderDate.getFormattedDate()
        tvPaymentDate.setOnClickListener { pick(paymentDate) { paymentDate = it; tvPaymentDate.text = it.getFormattedDate() } }
        tvReminderDate.setOnClickListener { pick(reminderDate) { reminderDate = it; tvReminderDate.text = it.getFormattedDate() } }

        adminFeesViewModel.feesUpdateSuccessful().observe(this) {
            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            finish()
        }
        adminFeesViewModel.feesError().observe(this) {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }
        findViewById<View>(R.id.btSaveInstallment).setOnClickListener {
            // Unlike the create form, the edit form allows a blank description.
            val amount = etAmount.text.toString().toDoubleOrNull()
            when {
                amount == null -> Toast.makeText(this, "Enter the amount", Toast.LENGTH_SHORT).show()
                reminderDate > paymentDate ->
                    Toast.makeText(this, "Reminder date must be on or before the payment date", Toast.LENGTH_SHORT).show()
                else -> adminFeesViewModel.updateStudentFees(amount, etDescription.text.toString().trim(),
                    fees.paymentType ?: "", paymentDate.getUTCdate(), reminderDate.getUTCdate(), fees.id!!, cbPaid.isChecked)
            }
        }
    }

    /**
     * Parses only this exact pattern, read as UTC, so a value ending in T00:00:00.000Z gives
     * midnight UTC of that day; any other shape throws.
     */
    private fun utc(text: String): Long =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }
            .parse(text)!!.time

    /**
     * Only the day changes here, so the time of day parsed from the stored value is kept in the
     * device's time zone.
     */
    private fun pick(current: Long, chosen: (Long) -> Unit) {
        val calendar = Calendar.getInstance().apply { timeInMillis = current }
        DatePickerDialog(this, { _, year, month, day ->
            calendar.set(year, month, day)
            chosen(calendar.timeInMillis)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }
}
