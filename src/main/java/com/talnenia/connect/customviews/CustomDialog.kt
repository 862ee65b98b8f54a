/*
 * Shows the batch list in a custom layout, with the stored batch preselected. It looks up the id
 * saved under "current_batch_id" to find that batch's name and hands the list, the name and a
 * click callback to BatchAdapter. On a click, the adapter is updated, a BatchEvent with the batch
 * id is posted and the dialog closes.
 */
package com.talnenia.connect.customviews

import android.app.Dialog
import android.content.Context
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.ui.parent.dashboard.BatchAdapter
import com.talnenia.connect.utils.events.BatchEvent
import org.greenrobot.eventbus.EventBus

/** The batch picker of the quiz list: picking a batch stores it and posts a [BatchEvent]. */
class CustomDialog {
    private lateinit var mAdapter: BatchAdapter

    fun showDialog(activity: Context, list: List<Batche>) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.custom_dialog)
        val recycler: RecyclerView = dialog.findViewById(R.id.batches_recycler)
        val currentId = Prefs.getString("current_batch_id", "")
        // When no batch matches the stored id, or nothing is stored, the first batch is
        // preselected; the list must not be empty, or list[0] throws.
        val current = list.firstOrNull { it.id == currentId }?.name ?: list[0].name
        mAdapter = BatchAdapter(list, activity, current) { batch ->
            mAdapter.update(batch)
            EventBus.getDefault().post(BatchEvent(batch.id))
            dialog.dismiss()
        }
        recycler.layoutManager = LinearLayoutManager(activity)
        recycler.adapter = mAdapter
        dialog.show()
    }
}
