/*
 * Builds the shared InstallmentForm on the create-instalment layout with the batch heading. On
 * save, it sends the form's values and the batch id from the intent to storeBatchFee. It leaves
 * the screen when the store succeeds and shows a toast for any error. It differs from the student
 * screen only in having no student id and in observing the batch success stream.
 */
package com.talnenia.connect.admin.views.fees.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.talnenia.connect.admin.views.fees.viewmodel.AdminFeesViewModel
import com.talnenia.connect.utils.getUTCdate
import org.koin.android.ext.android.inject

/** A fee plan for every student of a batch. */
class CreateBatchInstallmentActivity : AppCompatActivity() {
    private val adminFeesViewModel: AdminFeesViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_installment)
        // A missing extra becomes an empty id, which is still sent with the fee.
        val batchId = intent.getStringExtra("batchID") ?: ""
        val form = InstallmentForm(this, getString(R.string.fees_batch_installment))
        adminFeesViewModel.storeBatchFeeSuccess().observe(this) {
            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            finish()
        }
        adminFeesViewModel.feesError().observe(this) {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }
        findViewById<View>(R.id.btSaveInstallment).setOnClickListener {
            // Nothing is sent unless isValid passes, and isValid shows its own message when it
            // fails.
            if (form.isValid()) {
                adminFeesViewModel.storeBatchFee(form.amount(), form.description(), form.paymentType(),
                    form.paymentDate.getUTCdate(), form.reminderDate.getUTCdate(), batchId,
                    form.studentPayable(), form.recurring(), form.frequency(), form.frequencyType(), form.count())
            }
        }
    }
}
