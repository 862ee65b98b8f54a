package com.talnenia.connect.views.content

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Window

import androidx.cardview.widget.CardView

import com.connect.talnenia.R
import com.talnenia.connect.admin.utility.EventListeners

/**
 * A `filterValue` other than -1 or 1 leaves both cards in their layout colours.
 */
class SortDialog(val mListener: EventListeners,val filterValue: Int) {
    fun showDialog(activity: Context) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back or an outside tap closes the dialog without calling `mListener`.
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.sort_dialog_layout)
        val cdAscending=dialog.findViewById<CardView>(R.id.cdAscending)
        val cdDescending=dialog.findViewById<CardView>(R.id.cdDescending)

       // Highlight the currently active sort order: -1 ascending, 1 descending
       if(filterValue==-1){
           cdAscending.setCardBackgroundColor(Color.parseColor("#0088ff"))
           cdDescending.setCardBackgroundColor(Color.parseColor("#FFFFFF"))

       }else if(filterValue==1){
           cdAscending.setCardBackgroundColor(Color.parseColor("#FFFFFF"))
           cdDescending.setCardBackgroundColor(Color.parseColor("#0088ff"))

       }

        // A tap reports the order even when it is already the active one.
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
