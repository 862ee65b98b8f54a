package com.talnenia.connect.utils

import android.widget.TextView
import androidx.core.content.ContextCompat
import java.text.DecimalFormat

/** Text helpers: money, initials, OTP parsing, drawables beside text. */
object TextUtils {

    /** Indian digit grouping: 1234567 gives "12,34,567"; decimals only when not whole. */
    fun getIndianCurrencyFormat(amount: Number): String {
        val value = java.math.BigDecimal(amount.toDouble()).setScale(2, java.math.RoundingMode.HALF_EVEN).toDouble()
        val whole = Math.abs(value.toLong()).toString()
        val grouped = if (whole.length <= 3) whole else {
            val head = whole.substring(0, whole.length - 3)
            head.reversed().chunked(2).joinToString(",").reversed() + "," + whole.takeLast(3)
        }
        val fraction = Math.abs(value) - Math.abs(value.toLong())
        val sign = if (value < 0) "-" else ""
        return if (fraction == 0.0) sign + grouped else sign + grouped + DecimalFormat(".00").format(fraction)
    }

    fun roundOffDecimal(number: Double): String = DecimalFormat("#.##").format(number)

    /** A money amount rounded to two decimals, half up: 1234.567 gives 1234.57. */
    fun currencyRoundOffDecimal(number: Double): Double =
        java.math.BigDecimal(number).setScale(2, java.math.RoundingMode.HALF_UP).toDouble()

    /** First letters of the first two words, upper case: "ravi kumar" gives "RK". */
    fun getInitials(name: String): String =
        name.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2)
            .joinToString("") { it.first().uppercase() }

    fun getSingleInitial(name: String): String = name.trim().take(1).uppercase()

    /** The first run of 4 to 8 digits in a message, or "" when there is none. */
    fun parseOneTimeCode(message: String?): String =
        message?.let { Regex("\\b\\d{4,8}\\b").find(it)?.value } ?: ""

    /** Puts a drawable, sized [sizeDp] dp, at the start of the text. */
    fun leftDrawable(textView: TextView, drawableRes: Int, sizeDp: Int) {
        val drawable = ContextCompat.getDrawable(textView.context, drawableRes) ?: return
        val px = (sizeDp * textView.resources.displayMetrics.density).toInt()
        drawable.setBounds(0, 0, px, px)
        textView.setCompoundDrawables(drawable, null, null, null)
    }
}
