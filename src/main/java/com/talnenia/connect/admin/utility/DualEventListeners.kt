/*
 * Callback for rows with two actions; flag tells the actions apart.
 */
package com.talnenia.connect.admin.utility

/** A tap on a row together with which of the row's actions it was. */
interface DualEventListeners {
    fun click(pos: Int, flag: Int)
}
