/*
 * Clones an existing batch under a new name. The source id comes from the intent's "batchID"
 * extra. The typed name and the stored organization are packed with it into a ReqCloneBatch, which
 * BatchViewModel.cloneBatch sends. A private/public switch changes the instant-approve checkbox
 * and the visibility text. Response, loader and error observers are attached once, after the first
 * request, and a non-null response closes the screen.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqCloneBatch
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_batch_duplicate.*
import org.koin.android.ext.android.inject

class BatchDuplicateActivity : AppCompatActivity() {

    private val batchViewModel: BatchViewModel by inject()
    private val utils: Utils by inject()
    private var batchId = ""
    /**
     * Set on the first valid tap so later taps send again without adding more observers.
     */
    private var observersRegistered = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_duplicate)
        intent.getStringExtra("batchID")?.let {
            batchId = it
        }
        setupUI()
    }

    private fun setupUI() {
        admin_toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
            getString(R.string.duplicate_batch)
        admin_toolbar.setOnClickListener {
            super.onBackPressed()
        }

        // Going private disables and unchecks instant approve; going public enables it again but
        // leaves it unchecked. The request below carries only the id, name and organization.
        switchPrivateBatch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cbInstantApprove.isEnabled = false
                cbInstantApprove.isChecked = false
                cbInstantApprove.setTextColor(resources.getColor(R.color.admin_checkbox_deselected_color))
                tvVisibilityMessage.text =
                    getString(R.string.your_batch_is_currently_only_visible_to_you)
                switchPrivateBatch.text = getString(R.string.private_batch)
            } else {
                cbInstantApprove.setTextColor(resources.getColor(R.color.mainblue))
                cbInstantApprove.isEnabled = true
                tvVisibilityMessage.text = getString(R.string.your_batch_is_visible_to_everyone)
                switchPrivateBatch.text = getString(R.string.public_batch)
            }
        }

        btnCreateBatch.setOnClickListener {
            callDuplicateBatchAPI()
        }
    }

    private fun callDuplicateBatchAPI() {
        val batchName = etBatchName.text.toString()
        if (batchName.isNotBlank()) {
            val batch = ReqCloneBatch(batchId, batchName, Prefs.getString("my_organization", ""))
            // On the first tap the request starts before any observer exists; because LiveData
            // hands a new active observer its current value, the latest result still arrives.
            batchViewModel.cloneBatch(batch)
            // The observers are registered once, on the first tap with a non-blank name.
            if (!observersRegistered) {
                observersRegistered = true
                batchViewModel.cloneBatchResponse.observe(this) {
                    // Null values are skipped; a non-null response shows a toast and goes back.
                    it?.let {
                        Toast.makeText(this, "Batch cloned successfully", Toast.LENGTH_SHORT)
                            .show()
                        super.onBackPressed()
                    }
                }

                batchViewModel.batchLoader().observe(this) {
                    pbBatchLoader.visibility = if (it) View.VISIBLE else View.GONE
                    btnCreateBatch.visibility = if (it) View.GONE else View.VISIBLE
                }

                batchViewModel.batchError().observe(this) {
                    utils.showError(it)
                }
            }
        } else {
            // A blank name only marks the field; no request is sent.
            etBatchName.error = "Enter Batch Name"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        batchViewModel.disposeElements()
    }
}
