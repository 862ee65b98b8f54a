/*
 * Reuses the parent's whole fetch and display; only the toolbar heading differs, through the
 * heading override.
 */
package com.talnenia.connect.admin.views.feedashboard.activity

import com.connect.talnenia.R

/** The receipt of a payment just recorded ("new_transaction"): the same receipt under its own heading. */
class FeeReceiptGeneratedActivity : FeeReceiptActivity() {
    override val heading: Int = R.string.fees_receipt_generated
}
