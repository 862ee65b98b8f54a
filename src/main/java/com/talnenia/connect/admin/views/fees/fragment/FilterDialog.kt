/*
 * Shows a title-less dialog with two cards, relabelled "Pending Payments" and "Defaulters List";
 * tapping a card reports code 1 or 2 to the listener and then closes the dialog. Each call to
 * showDialog builds a new Dialog, and nothing is kept between calls. The dialog is cancelable, so
 * back or an outside tap closes it without reporting anything.
 */
package com.talnenia.connect.admin.views.fees.fragment

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Window

import androidx.cardview.widget.CardView

import com.connect.talnenia.R
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.customviews.RegularTextView

class FilterDialog(val mListener: EventListeners, val showingPending: Boolean) {


    fun showDialog(activity: Context) {
        val dialog = Dialog(activity)
        // This must run before setContentView, because the framework rejects window feature
        // requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.sort_dialog_layout)

        // If an id is missing from the layout, findViewById returns null and the cast throws.
        val cdAscending = dialog.findViewById(R.id.cdAscending) as CardView
        val cdDescending = dialog.findViewById(R.id.cdDescending) as CardView
        val rtvOldest = dialog.findViewById(R.id.rtvOldest) as RegularTextView
        val rtvLatest = dialog.findViewById(R.id.rtvLatest) as RegularTextView
        // Blue marks the active choice: the ascending card ("Pending Payments") when pending is
        // showing, the descending card otherwise.
        if (!showingPending) {
            cdDescending.setCardBackgroundColor(Color.parseColor("#0088ff"))
            cdAscending.setCardBackgroundColor(Color.parseColor("#FFFFFF"))
        } else {
            cdDescending.setCardBackgroundColor(Color.parseColor("#FFFFFF"))
            cdAscending.setCardBackgroundColor(Color.parseColor("#0088ff"))
        }
        // These texts replace whatever the layout gives the two text views, whatever their ids
        // suggest.
        rtvOldest.text = "Pending Payments"
        rtvLatest.text = "Defaulters List"
        cdAscending.setOnClickListener {
            mListener.click(1)
            dialog.dismiss()
        }
        cdDescending.setOnClickListener {
            mListener.click(2)
            dialog.dismiss()
        }

        dialog.show()
    }

}
