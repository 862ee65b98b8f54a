/*
 * Lists one student's fee installments and lets an admin create, edit or delete them. The screen
 * reads the student and batch ids from the launching intent, then registers observers on the
 * injected AdminFeesViewModel's LiveData. Each onResume asks the view model for bank-account
 * validity and for the installment list, so the list reloads whenever the user comes back from the
 * create or edit screen. Tapping create first requests account approval. Only the approval-success
 * observer opens CreateInstallmentActivity, passing on both ids.
 */
package com.talnenia.connect.admin.views.fees.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.fees.RespIndividualFees
import com.talnenia.connect.admin.utility.DualEventListeners
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.fees.adapter.InstallmentsAdapter
import com.talnenia.connect.admin.views.fees.fragment.PaymentInfoBottomSheet
import com.talnenia.connect.admin.views.fees.viewmodel.AdminFeesViewModel
import com.talnenia.connect.data.route.RouteManager

import kotlinx.android.synthetic.main.activity_installment.*

import org.koin.android.ext.android.inject

class InstallmentActivity : AppCompatActivity() {
    private val routeManager: RouteManager by inject()
    private val adminFeesViewModel: AdminFeesViewModel by inject()
    /**
     * Stops the bank-account error observer from stacking bottom sheets, since every onResume asks
     * for bank validity again. Reset only by the sheet's click.
     */
    var isShowing = false
    var studentId: String = ""
    var batchId: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_installment)



        tvAdminToolbarHeading.text = "Installment"
        btAdminToolbarBack.setOnClickListener {
            super.onBackPressed()
        }

        // Both extras must be present; a missing one throws at the non-null assertion before any
        // observer is registered.
        studentId = intent.getStringExtra("student_id")!!
        batchId = intent.getStringExtra("batchID")!!

        // The spinner stays visible until installmentSuccess delivers a list.
        pbInstallment.visibility = View.VISIBLE
        adminFeesViewModel.accountApprovalSuccess().observe(this) {
            val intent = Intent(this, CreateInstallmentActivity::class.java)
            intent.putExtra("batchID",batchId)
            intent.putExtra("student_id",studentId)
            startActivity(intent)

        }
        adminFeesViewModel.accountApprovalError().observe(this) {
            Toast.makeText(this, "Account Approval Pending !!", Toast.LENGTH_SHORT).show()

        }
        adminFeesViewModel.bankAccountValidityError().observe(this) {
                // While a sheet is already up, further validity errors are ignored.
                if (!isShowing) {
                    val bottomSheet = PaymentInfoBottomSheet(object : EventListeners {
                        override fun click(pos: Int) {
                            isShowing = false
                            finish()
                        }
                    })
                    bottomSheet.show(supportFragmentManager, "Payment fragment")
                    // With cancel off, the sheet's click is its only exit, and that click closes
                    // this activity as well.
                    bottomSheet.setCancelable(false)
                    isShowing = true
                }
        }

        adminFeesViewModel.installmentDeleteSuccess().observe(this) {
            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            // Reloads the list after a delete, so the deleted row disappears through
            // installmentSuccess.
            adminFeesViewModel.getInstallments(studentId)
        }

        cdCreateInstallment.setOnClickListener {
            adminFeesViewModel.accountApproval()

        }

        adminFeesViewModel.installmentSuccess().observe(this) {
            pbInstallment.visibility = View.GONE
            setRv(it)
        }
        adminFeesViewModel.feesUpdateSuccessful().observe(this) {
            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            // A successful fee update closes the screen instead of refreshing the list.
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Also runs right after onCreate, so the first load and every reload go through this path.
        adminFeesViewModel.bankAccountValidity()
        adminFeesViewModel.getInstallments(studentId)


    }

    /**
     * Rebuilds the layout manager and adapter on each emission. The click callback indexes the
     * same list given to that adapter.
     */
    fun setRv(list: List<RespIndividualFees>) {

        if (list.isEmpty()) {
            llNoInstallment.visibility = View.VISIBLE
        } else {
            llNoInstallment.visibility = View.GONE
        }
        rvCreatedInstallments.layoutManager = LinearLayoutManager(this)
        rvCreatedInstallments.adapter =
            InstallmentsAdapter(this, list, object : DualEventListeners {
                override fun click(pos: Int, flag: Int) {
                    // flag 1 deletes the installment, flag 2 opens it for editing
                    when (flag) {
                        1 -> {
                            // Uses the id of the row at pos. The row must already carry an id, or
                            // the assertion throws.
                            adminFeesViewModel.deleteStudentFees(list[pos].id!!)
                        }
                        2 -> {
                            val bundle = Bundle()
                            // Sends the whole entry as a Serializable under "feesdetails", so the
                            // edit screen gets it without another fetch.
                            bundle.putSerializable("feesdetails", list[pos])
                            routeManager.startRoute(
                                this@InstallmentActivity,
                                bundle,
                                EditInstallmentActivity::class.java
                            )
                        }
                    }
                }
            })
    }
}
