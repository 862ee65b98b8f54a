/*
 * Shows a list dialog of batch names. Tapping one stores its id and name under "course_batch_id"
 * and "course_batch_name", posts a CourseBatchEvent with the id, and closes the dialog. These keys
 * are separate from the ones the other pickers write, so this choice does not replace theirs.
 */
package com.talnenia.connect.customviews

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.utils.events.CourseBatchEvent
import org.greenrobot.eventbus.EventBus

/** Lets the student pick one of their batches; the pick is remembered and announced with [CourseBatchEvent]. */
class CourseBatchCustomDialog {
    fun showDialog(context: Context, batchList: List<Batche>) {
        AlertDialog.Builder(context)
            .setTitle("Select batch")
            .setItems(batchList.map { it.name }.toTypedArray()) { dialog, which ->
                Prefs.putString("course_batch_id", batchList[which].id)
                Prefs.putString("course_batch_name", batchList[which].name)
                EventBus.getDefault().post(CourseBatchEvent(batchList[which].id))
                dialog.dismiss()
            }
            .show()
    }
}
