/*
 * A bottom sheet that lets the user pick one of two video qualities. It pre-checks the radio
 * button that matches `type`, reports the user's pick to `listener` as a number, and then closes.
 * The no-argument constructor is what the fragment framework uses to rebuild the dialog; in that
 * case `onCreate` closes it.
 */
package com.talnenia.connect.views.content

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.connect.talnenia.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talnenia.connect.utils.ChapterSelectListner

class QualitySelectionDialog(val ctx: Context?, val type: String, val listener: ChapterSelectListner) :
    BottomSheetDialogFragment() {
    /**
     * This compiles because every member of ChapterSelectListner has a body. The empty listener
     * therefore does nothing if `click` is ever called.
     */
    constructor() : this(null, "", object : ChapterSelectListner {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
        // A dialog that the system makes again has lost its listener, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.quality_selection_dialog_layout, container, false)
        val rgQuality: RadioGroup = view.findViewById(R.id.rgQuality)
        val tvClose: TextView = view.findViewById(R.id.tvClose)

        // Any `type` other than these two labels, including the empty default, leaves no button
        // checked. The check is made before the change listener below is attached, so this
        // preselection never calls `listener.click`.
        if (type == "360p") {
            rgQuality.check(R.id.rbLow)
        } else if (type == "720p") {
            rgQuality.check(R.id.rbHigh)
        }
        // Closing here dismisses without calling the listener, so the caller hears of no choice.
        tvClose.setOnClickListener {
            dialog!!.dismiss()
        }

        // The selected button's label decides the quality passed back: 1 for 360p, 2 for 720p
        rgQuality.setOnCheckedChangeListener { radioGroup, i ->
            var radioButton: RadioButton = view.findViewById(i)
            var quality = radioButton.getText()
            if (quality == "360p") {
                listener.click(1)
                dialog!!.dismiss()

            } else if (quality == "720p") {
                listener.click(2)
                dialog!!.dismiss()
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

    }


}
