/*
 * Holds a single constant; the sending and reading screens must use the same key.
 */
package com.talnenia.connect.admin.views.doubts

/** The key under which the admin's doubts list hands the doubt id to the answer screen. */
object AdminDoubtAnswerAdapter {
    const val KEY_DOUBT_ID = "doubtId"
}
