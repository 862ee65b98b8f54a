/*
 * Lists the given Batche items in a dialog so the user can choose the course for browsing doubts.
 * Unlike the ask dialogs, it leaves the layout's header text unchanged. A tap hands the item to
 * updateDoubtsCourse, posts a DoubtsCourseEvent with its id when its name differs from the stored
 * one, and dismisses the dialog after 500 ms.
 */
package com.talnenia.connect.customviews

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.ui.parent.dashboard.BatchAdapter
import com.talnenia.connect.utils.events.DoubtsCourseEvent
import org.greenrobot.eventbus.EventBus

class BrowseDoubtCourseDialog {
    private lateinit var mAdapter: BatchAdapter

    fun showDialog(
        activity: Context,
        list: List<Batche>
    ) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.custom_dialog)
        val batchesRecycler1 = dialog.findViewById(R.id.batches_recycler) as RecyclerView
        // With no saved doubt_course_name, the first item's name counts as selected, so the list
        // must not be empty.
        val preSelectedBatchId = Prefs.getString("doubt_course_name", list[0].name)

        mAdapter = BatchAdapter(list, activity, preSelectedBatchId) {
            mAdapter.updateDoubtsCourse(it)
            if (preSelectedBatchId != null && !preSelectedBatchId.contentEquals(it.name)) {
                EventBus.getDefault().post(DoubtsCourseEvent(it.id))
            }
            (Handler()).postDelayed({ dialog.dismiss() }, 500)
        }
        batchesRecycler1.layoutManager = LinearLayoutManager(activity)
        batchesRecycler1.adapter = mAdapter
        dialog.show()
    }

}
