// Stand-in for KaTeX MathView (katex.hourglass.in:mathlib), which no registry here serves: a
// WebView that shows the given text as HTML, without typesetting the TeX in it.
package katex.hourglass.`in`.mathlib

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class MathView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    /** The text last given, as shown. */
    var displayText: String = ""
        private set

    fun setDisplayText(text: String?) {
        displayText = text ?: ""
        loadDataWithBaseURL(null, displayText, "text/html", "UTF-8", null)
    }
}
