/*
 * Turns a row tap into a details sheet, shown as a child fragment of the host so it belongs to
 * that fragment. The list must be the same one the rows were built from.
 */
package com.talnenia.connect.admin.views.feedashboard.fragment

import androidx.fragment.app.Fragment
import com.talnenia.connect.admin.model.feedashboard.RespFetchFeeTransactions
import com.talnenia.connect.admin.utility.EventListeners

/** Opens a tapped payment's details sheet over the host. */
class LatestTransactionListener(
    private val transactions: List<RespFetchFeeTransactions.LatestTransaction>,
    private val host: Fragment
) : EventListeners {
    override fun click(pos: Int) {
        // Needs the host attached, because childFragmentManager throws otherwise; pos must be
        // within the list given at construction.
        FeeTransactionDetailsFragment(transactions[pos], pos).show(host.childFragmentManager, "transaction details")
    }
}
