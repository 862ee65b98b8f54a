/*
 * Shows a dialog with two sort choices, highlights the one that matches filterValue and sends the
 * chosen value to the listener. Ascending is -1 and descending is 1.
 */
package com.talnenia.connect.views.content

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Window

import androidx.cardview.widget.CardView

import com.connect.talnenia.R
import com.talnenia.connect.admin.utility.EventListeners

class VideosSortDialog(val mListener: EventListeners, val filterValue: Int) {


    fun showDialog(activity: Context) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.sort_dialog_layout)

        val cdAscending = dialog.findViewById(R.id.cdAscending) as CardView
        val cdDescending = dialog.findViewById(R.id.cdDescending) as CardView

        // -1 highlights the ascending card and 1 the descending card. Any other value leaves both
        // cards with their layout colors.
        when (filterValue) {
            -1 -> {
                cdDescending.setCardBackgroundColor(Color.parseColor("#FFFFFF"))
                cdAscending.setCardBackgroundColor(Color.parseColor("#0088ff"))
            }
            1 -> {
                cdDescending.setCardBackgroundColor(Color.parseColor("#0088ff"))
                cdAscending.setCardBackgroundColor(Color.parseColor("#FFFFFF"))
            }
        }
        // Each choice reports its value and then closes the dialog. A dialog that is cancelled
        // instead reports nothing.
        cdAscending.setOnClickListener {
            mListener.click(-1)
            dialog.dismiss()
        }
        cdDescending.setOnClickListener {
            mListener.click(1)
            dialog.dismiss()
        }
        dialog.show()
    }

}
