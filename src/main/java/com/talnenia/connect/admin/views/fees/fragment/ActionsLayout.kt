package com.talnenia.connect.admin.views.fees.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.utility.EventListeners

/**
 * Bottom sheet of fee actions; each option reports a fixed code to the listener and then closes
 * the sheet: 1 notify, 2 edit date, 3 delete. A sheet that the system makes again has lost its
 * listener, so it closes.
 */
class ActionsLayout(
    private val type: String,
    val showingPending: Boolean,
    val mListener: EventListeners
) : RoundedBottomSheetDialogFragment() {
    constructor() : this("", false, object : EventListeners {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.actions_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Notify only makes sense for pending entries, so it is hidden otherwise; its click
        // handler is still attached but cannot be reached while gone.
        if (!showingPending)
            view.findViewById<TextView>(R.id.tvNotify).visibility = View.GONE

        view.findViewById<TextView>(R.id.tvNotify).setOnClickListener {
            mListener.click(1)
            // Assumes the fragment is shown as a dialog; dialog is null before onCreateDialog, so
            // this throws if the view is used outside a dialog.
            dialog!!.dismiss()
        }
        view.findViewById<TextView>(R.id.tvEditDate).setOnClickListener {
            mListener.click(2)
            dialog!!.dismiss()
        }
        view.findViewById<TextView>(R.id.tvDeleteAction).setOnClickListener {
            mListener.click(3)
            dialog!!.dismiss()
        }
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dialog!!.dismiss()
        }
    }
}
