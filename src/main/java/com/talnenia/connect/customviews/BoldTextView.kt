/*
 * A TextView that, in every constructor, turns its text white when the darkTheme preference is
 * true and then applies the bold typeface from Utils.
 */
package com.talnenia.connect.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.utils.Utils

class BoldTextView : TextView {
    /**
     * Method:     BoldTextView
     * Param:      context, attrs
     * Function:   to set textView font
     */
    constructor(context: Context): super(context) {
        // The preference is read only at construction, so a theme change affects only views
        // created afterwards.
        if (Prefs.getBoolean("darkTheme", false)) setTextColor(ContextCompat.getColor(context, R.color.white))
        typeface = Utils(context, null).getBoldFont()
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        // The same two steps run here; this constructor is the one layout inflation uses.
        if (Prefs.getBoolean("darkTheme", false)) setTextColor(ContextCompat.getColor(context, R.color.white))
        typeface = Utils(context, null).getBoldFont()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        if (Prefs.getBoolean("darkTheme", false)) setTextColor(ContextCompat.getColor(context, R.color.white))
        typeface = Utils(context, null).getBoldFont()
    }
}
