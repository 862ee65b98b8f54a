/*
 * Shows the organisation's batches that are not soft-deleted, so the admin can choose one for fee
 * setup. The organisation id comes from the "my_organization" preference. The fetch starts right
 * after the observer's LiveData is available in onCreate. Each emission is filtered and handed to
 * setupRecyclerView, which shows either a BatchFeeAdapter list or the empty-state layout.
 */
package com.talnenia.connect.admin.views.fees.activity

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.views.batch.BatchType
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.fees.adapter.BatchFeeAdapter

import kotlinx.android.synthetic.main.activity_installment_batch.*

import org.koin.android.ext.android.inject

class InstallmentBatchActivity : AppCompatActivity() {
    private val batchViewModel: BatchViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_installment_batch)

        tvAdminToolbarHeading.text = "Select Batch"
        btAdminToolbarBack.setOnClickListener {
            super.onBackPressed()
        }
        val organization =
            ReqBatchesInOrganisation(organisation = Prefs.getString("my_organization", ""))
        batchViewModel.fetchAllBatchesInOrganisation(organization)

        // If the response has no batches list, setupRecyclerView is not called and the spinner
        // stays visible.
        batchViewModel.getBatchesInOrganisation().observe(this) { batch ->
            batch.batches?.let { batches ->
                val finalizedBatches = ArrayList<RespBatchesInOrganisation.Batche>()
                for (i in batches.indices) {
                    // A batch with a non-null deletedAt is skipped. For example, from three
                    // batches where one has deletedAt set, two are shown.
                    if (batches[i].deletedAt == null) {
                        finalizedBatches.add(batches[i])
                    }
                }
                setupRecyclerView(finalizedBatches)
            }
        }
    }

    private fun setupRecyclerView(batch: List<RespBatchesInOrganisation.Batche>) {
        // Hidden in both branches, because a response has arrived by now.
        pbRegisteredBatches.visibility = View.GONE

        // An all-deleted or empty result lands here and shows the error layout in place of the
        // list.
        if (batch.isEmpty()) {
            rvBatchesRegistered.visibility = View.GONE
            llNoItemError.visibility = View.VISIBLE
        } else {
            val batchAdapter = BatchFeeAdapter(
                batchList = batch,
                type = BatchType.REGISTERED
            )
            rvBatchesRegistered.adapter = batchAdapter

            rvBatchesRegistered.visibility = View.VISIBLE
            llNoItemError.visibility = View.GONE
        }
    }
}
