/*
 * Shows a list dialog of batch names. Tapping one stores its id and name under
 * "current_lecture_batch_id" and "current_lecture_batch", posts a BatchEvent with the id, and
 * closes the dialog. CustomDialog posts the same event type, so every BatchEvent subscriber
 * receives picks from both dialogs.
 */
package com.talnenia.connect.customviews

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.utils.events.BatchEvent
import org.greenrobot.eventbus.EventBus

/** Lets the student pick the batch whose live lectures are shown; the pick is remembered and announced with [BatchEvent]. */
class LectureBatchCustomDialog {
    fun showDialog(context: Context, batchList: List<Batche>) {
        AlertDialog.Builder(context)
            .setTitle("Select batch")
            .setItems(batchList.map { it.name }.toTypedArray()) { dialog, which ->
                Prefs.putString("current_lecture_batch_id", batchList[which].id)
                Prefs.putString("current_lecture_batch", batchList[which].name)
                EventBus.getDefault().post(BatchEvent(batchList[which].id))
                dialog.dismiss()
            }
            .show()
    }
}
