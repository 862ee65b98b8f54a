/*
 * Lists unpaid fee instalments for the organisation stored under "my_organization" in Prefs, in
 * one of two modes picked through FilterDialog. load() sets the heading and asks the view model
 * for both the list and its total; the LiveData observers registered in onViewCreated draw
 * whatever arrives, and setRv rebuilds the adapter each time. Row taps come back through
 * DualEventListeners with a flag: 1 sends a reminder, 2 opens the date editor and 3 deletes the
 * instalment. A feeActionSuccess result shows its message and reloads list and total.
 */
package com.talnenia.connect.admin.views.feestats.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.fees.PendingItem
import com.talnenia.connect.admin.model.fees.ReqPendingFees
import com.talnenia.connect.admin.model.fees.ReqPendingFeesTotal
import com.talnenia.connect.admin.utility.DualEventListeners
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.fees.fragment.FilterDialog
import com.talnenia.connect.admin.views.fees.fragment.ModifyFeeCollectionDateBottomFragment
import com.talnenia.connect.admin.views.feestats.adapter.PaymentDataAdapter
import com.talnenia.connect.admin.views.feestats.viewmodel.AdminFeeStatViewModel
import com.talnenia.connect.utils.TextUtils
import org.koin.android.ext.android.inject

/**
 * The fee statistics' second page: unpaid instalments, either still to come ("Pending Payments") or
 * overdue ("Defaulters List"), with their total; each row can be reminded, re-dated or deleted.
 */
class PendingPaymentStatFragment : Fragment() {
    private val feeStatViewModel: AdminFeeStatViewModel by inject()
    /**
     * true means pending and false means defaulters; it sets the heading, the filter string sent
     * to the server and the adapter's mode.
     */
    private var showingPending = true
    /**
     * The rows from the latest response; the adapter's click positions index into this same list.
     */
    private var list: MutableList<PendingItem?> = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_pending_payment_stat, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null pendingFees becomes an empty list, so setRv shows the empty-state layout instead
        // of failing.
        feeStatViewModel.fetchPendingFeesSuccess.observe(viewLifecycleOwner) {
            list = it.pendingFees ?: mutableListOf()
            setRv()
        }
        feeStatViewModel.getPendingFeeTotalSuccess.observe(viewLifecycleOwner) {
            // A null total is shown as 0.0 run through getIndianCurrencyFormat, behind a rupee
            // sign.
            view.findViewById<TextView>(R.id.tvTotalPendingFee).text =
                "₹ ${TextUtils.getIndianCurrencyFormat(it.totalPendingFees ?: 0.0)}"
        }
        feeStatViewModel.feeActionSuccess.observe(viewLifecycleOwner) {
            Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
            // Reloading after a successful action makes both the rows and the total reflect the
            // server's new state.
            load()
        }
        feeStatViewModel.messageLiveData.observe(viewLifecycleOwner) {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
        }
        view.findViewById<View>(R.id.llPendingFilter).setOnClickListener {
            FilterDialog(object : EventListeners {
                override fun click(pos: Int) {
                    // Position 1 selects pending; any other position switches to defaulters. The
                    // current mode is handed to the dialog as its second argument.
                    showingPending = pos == 1
                    load()
                }
            }, showingPending).showDialog(requireContext())
        }
        // Initial fetch in the default pending mode.
        load()
    }

    private fun load() {
        // The same mode string goes into both requests, so the list and its total always describe
        // the same set.
        val filter = if (showingPending) "pending" else "defaulters"
        requireView().findViewById<TextView>(R.id.tvPendingListName).text =
            if (showingPending) "Pending Payments" else "Defaulters List"
        // A blank org id is used if none is stored; both requests are still sent.
        val orgId = Prefs.getString("my_organization", "")
        feeStatViewModel.getPendingStudentsFee(ReqPendingFees(orgId, filter))
        feeStatViewModel.fetchTotalPendingFee(ReqPendingFeesTotal(orgId, filter))
    }

    /**
     * Called on every list response: the empty-state layout and the list swap visibility, and a
     * fresh layout manager and adapter are attached with the current mode.
     */
    private fun setRv() {
        val empty = list.isEmpty()
        requireView().findViewById<LinearLayout>(R.id.llNoPendingItemError).visibility = if (empty) View.VISIBLE else View.GONE
        val rv = requireView().findViewById<RecyclerView>(R.id.rvPendingFees)
        rv.visibility = if (empty) View.GONE else View.VISIBLE
        rv.layoutManager = LinearLayoutManager(activity)
        rv.adapter = PaymentDataAdapter(requireActivity(), list, showingPending, object : DualEventListeners {
            override fun click(pos: Int, flag: Int) {
                // A null row at the tapped position is ignored.
                val item = list[pos] ?: return
                when (flag) {
                    // A missing id is sent as an empty string rather than skipping the request.
                    1 -> feeStatViewModel.sendStudentFeesNotification(item.id ?: "")
                    2 -> ModifyFeeCollectionDateBottomFragment(item, object : EventListeners {
                        override fun click(pos: Int) {
                            // Once the date is changed the editor's callback reloads list and
                            // total.
                            load()
                        }
                    }).show(parentFragmentManager, "Modify Fee Date")
                    3 -> feeStatViewModel.deleteStudentInstallment(item.id ?: "")
                }
            }
        })
    }
}
