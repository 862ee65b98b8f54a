/*
 * Matches the whole text against one precompiled pattern whose last domain part must be at least
 * two letters.
 */
package com.talnenia.connect.utils

import java.util.regex.Pattern

/** Checks of what a user typed. */
object Validator {
    private val EMAIL = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$")

    /** True when the text is an email address (name@domain.tld). */
    @JvmStatic
    fun checkEmailType(email: String): Boolean = EMAIL.matcher(email).matches()
}
