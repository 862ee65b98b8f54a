/*
 * All three constructors call init, which sets the text colour and the font. It reads the
 * "darkTheme" preference once, at construction, and sets white text when it is true. Views that
 * already exist keep their colour when the preference changes later.
 */
package com.talnenia.connect.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.utils.Utils

/** TextView in the regular font from Utils; white text under the darkTheme preference. */
class RegularTextView : TextView {
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        if (Prefs.getBoolean("darkTheme", false)) setTextColor(ContextCompat.getColor(context, R.color.white))
        typeface = Utils(context, null).getRegularFont()
    }
}
