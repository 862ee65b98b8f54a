package com.talnenia.connect.utils

import android.util.Log

/** Notes an event for crash reporting; Sentry is not part of this build, so the note goes to the log. */
object SentryHelper {
    fun logInSentry(message: String) {
        Log.i("Sentry", message)
    }
}
