/*
 * Shows a menu sheet with the saved user's avatar and name and five rows; a tap on a row passes
 * that row's fixed label to the listener and then closes the sheet. The picture and name are read
 * from Prefs each time the view is built, and the dialog style comes from getTheme.
 */
package com.talnenia.connect.ui.parent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.connect.talnenia.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Takes its listener through the constructor; a sheet that the system makes again has lost it, so
 * it closes.
 */
class BottomSheet(private val mListner:BottomSheetClickListner) : BottomSheetDialogFragment() {
    /**
     * The no-argument form is the one the system uses when it recreates the fragment, and it plugs
     * in a listener that ignores every tap.
     */
    constructor() : this(object : BottomSheetClickListner {
        override fun onButtonClicked(text: String?) {}
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null state means the sheet is being restored, where only the no-op listener
        // exists, so it is closed at once.
        if (savedInstanceState != null) dismiss()
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v: View = inflater.inflate(
            R.layout.bottomsheet_layout,
            container, false
        )

        // Falls back to the default avatar URL when no "userImage" has been saved or it is empty.
        Picasso.get()
            .load(Prefs.getString("userImage","").ifEmpty { "https://img.example/default-avatar" })
            .into(v.findViewById<CircleImageView>(R.id.imgProile))


        // Shows "user" when no name has been saved.
        v.findViewById<TextView>(R.id.tvName).setText(Prefs.getString("userName","user"))

        // The listener gets the label before dismiss is called, so the choice is delivered before
        // the sheet starts closing; the other rows repeat this with their own labels.
        v.findViewById<LinearLayout>(R.id.llDashboard).setOnClickListener {
            mListner.onButtonClicked("Dashboard")
            dismiss()
        }
        v.findViewById<LinearLayout>(R.id.llQuiz).setOnClickListener {
           mListner.onButtonClicked("Quiz")
            dismiss()
        }
        v.findViewById<LinearLayout>(R.id.llDoubts).setOnClickListener {
            mListner.onButtonClicked("Doubts")
            dismiss()
        }
        v.findViewById<LinearLayout>(R.id.llPractice).setOnClickListener {
            mListner.onButtonClicked("Practice")
            dismiss()
        }
        v.findViewById<LinearLayout>(R.id.llProfile).setOnClickListener {
            mListner.onButtonClicked("Profile")
            dismiss()
        }

        return v
    }

   /**
    * Nested callback with the same single-method shape as the listener type the constructor takes.
    */
   interface BottomSheetListner {
        fun onButtonClicked(text: String?)
    }



}
