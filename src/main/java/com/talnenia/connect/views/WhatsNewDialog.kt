/*
 * Shows a full-screen dialog listing up to seven new-feature strings passed in the arguments under
 * "featurelist". onCreateView reads the list and inflates the layout. onStart runs after it, so
 * both the view and the list are ready when it sizes the window and fills one numbered row per
 * non-blank entry. The close button dismisses the dialog.
 */
package com.talnenia.connect.views

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.connect.talnenia.R

class WhatsNewDialog : DialogFragment() {

    /**
     * Feature descriptions by position; index 0 fills the first row, and entries past index 6 are
     * never shown.
     */
    var list = ArrayList<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The arguments must be set and must hold a serializable string list under "featurelist";
        // a missing bundle or key makes this line throw.
        list = arguments!!.getSerializable("featurelist") as ArrayList<String>
        Log.i("newfeaturelist",list.toString())
        return inflater.inflate(R.layout.whatsnew_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // setLayout makes the dialog fill the screen in both directions; the dialog's window
        // exists by onStart, which is why this runs here.
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Each of the seven indices is read when present, so shorter lists are fine; a missing or
        // blank entry leaves its row at the layout's default visibility.
        if (!list.getOrNull(0).isNullOrBlank()) {
            view!!.findViewById<LinearLayout>(R.id.lOne).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvCountOne).text = "1."
            view!!.findViewById<TextView>(R.id.tvDescOne).text = list[0]
        }
        // Each row's number comes from its index, not from a running count: if entry 1 is blank
        // but entry 2 is set, the third row still reads "3.".
        if (!list.getOrNull(1).isNullOrBlank()) {
            view!!.findViewById<LinearLayout>(R.id.lTwo).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvCountTwo).text = "2."
            view!!.findViewById<TextView>(R.id.tvDescTwo).text = list[1]
        }
        if (!list.getOrNull(2).isNullOrBlank()) {
            view!!.findViewById<LinearLayout>(R.id.lThree).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvCountThree).text = "3."
            view!!.findViewById<TextView>(R.id.tvDescThree).text = list[2]
        }
        if (!list.getOrNull(3).isNullOrBlank()) {
            view!!.findViewById<LinearLayout>(R.id.lFour).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvCountFour).text = "4."
            view!!.findViewById<TextView>(R.id.tvDescFour).text = list[3]
        }
        if (!list.getOrNull(4).isNullOrBlank()) {
            view!!.findViewById<LinearLayout>(R.id.lFive).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvCountFive).text = "5."
            view!!.findViewById<TextView>(R.id.tvDescFive).text = list[4]
        }
        if (!list.getOrNull(5).isNullOrBlank()) {
            view!!.findViewById<LinearLayout>(R.id.lSix).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvCountSix).text = "6."
            view!!.findViewById<TextView>(R.id.tvDescSix).text = list[5]
        }
        if (!list.getOrNull(6).isNullOrBlank()) {
            view!!.findViewById<LinearLayout>(R.id.lSeven).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvCountSeven).text = "7."
            view!!.findViewById<TextView>(R.id.tvDescSeven).text = list[6]
        }

        // The rows are filled again with the same values each time the dialog starts, so repeated
        // starts do not change what is shown.
        view!!.findViewById<RelativeLayout>(R.id.btClose).setOnClickListener {
            dismiss()
        }

    }

}
