/*
 * Closes the given activity when notified, whatever position is passed.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.app.Activity
import com.talnenia.connect.admin.utility.EventListeners

/** Told by AdminDeleteConfirmationFragment once the batch is archived: the manage screen closes. */
class BatchDeleteListener(private val activity: Activity) : EventListeners {
    override fun click(pos: Int) {
        activity.finish()
    }
}
