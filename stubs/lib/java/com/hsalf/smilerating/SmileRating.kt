// Stand-in for SmileyRating (com.github.sujithkanna:smileyrating, not served by the registry): a row of
// five faces, terrible (0) to great (4); tapping one selects it and tells the listeners.
package com.hsalf.smilerating

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

class SmileRating(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    fun interface OnSmileySelectionListener {
        fun onSmileySelected(smiley: Int, reselected: Boolean)
    }

    fun interface OnRatingSelectedListener {
        fun onRatingSelected(level: Int, reselected: Boolean)
    }

    private var selectionListener: OnSmileySelectionListener? = null
    private var ratingListener: OnRatingSelectedListener? = null
    private var selected = -1

    init {
        orientation = HORIZONTAL
        // Text faces stand in for the library's drawn, animated smileys; the tapped face stays
        // opaque and the others fade to 0.4.
        listOf(":'(", ":(", ":|", ":)", ":D").forEachIndexed { index, face ->
            val item = TextView(context)
            item.text = face
            item.textSize = 24f
            item.gravity = Gravity.CENTER
            item.setOnClickListener { select(index) }
            addView(item, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    private fun select(smiley: Int) {
        val reselected = smiley == selected
        selected = smiley
        for (i in 0 until childCount) getChildAt(i).alpha = if (i == smiley) 1f else 0.4f
        selectionListener?.onSmileySelected(smiley, reselected)
        ratingListener?.onRatingSelected(smiley + 1, reselected)
    }

    fun setOnSmileySelectionListener(listener: OnSmileySelectionListener) {
        selectionListener = listener
    }

    fun setOnRatingSelectedListener(listener: OnRatingSelectedListener) {
        ratingListener = listener
    }
}
