/*
 * Callback interface whose empty default bodies let implementers override only the events they
 * use.
 */
package com.talnenia.connect.admin.utility

import android.view.View

/** A row or dialog reporting a tap to its host; each host overrides the event it cares about. */
interface EventListeners {
    fun click(pos: Int) {}

    fun onItemClick(position: Int) {}

    fun onMenuItemClicked(position: Int, view: View?) {}
}
