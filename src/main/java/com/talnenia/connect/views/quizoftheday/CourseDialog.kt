/*
 * Shows a cancelable, untitled dialog listing the given batches in a vertical RecyclerView, with
 * the stored current batch passed to the adapter. Tapping a row hands that batch to the adapter
 * and posts a CoursesSelectionEvent with its id on the default EventBus, but only when its name
 * differs from the stored one. The dialog then closes after half a second.
 */
package com.talnenia.connect.views.quizoftheday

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
import com.talnenia.connect.utils.events.CoursesSelectionEvent
import org.greenrobot.eventbus.EventBus

class CourseDialog {
    /**
     * Assigned at the end of setup, before any row exists, so it is set whenever onBatchClick
     * runs.
     */
    private lateinit var mAdapter: BatchAdapter;
    fun showDialog(activity: Context , list: List<Batche>){
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.custom_dialog)
        val mRecyclerView:RecyclerView = dialog.findViewById(R.id.batches_recycler) as RecyclerView
        // The stored "current_batch" falls back to the first batch's name, so list must not be
        // empty or this call throws.
        val currentBatch = Prefs.getString("current_batch", list.get(0)!!.name)
        fun onBatchClick(position: Batche) {
            mAdapter.update(position)
            // Only notify when a different batch than the stored one is picked
            if (currentBatch != null && !currentBatch.contentEquals(position!!.name)) {
                EventBus.getDefault().post(CoursesSelectionEvent((position.id)))
            }
            val handler = Handler()
            // Handler() uses the calling thread's Looper, so clicks must arrive on a looper thread
            // such as the main thread.
            handler.postDelayed({ dialog.dismiss() }, 500)
        }
        mAdapter = BatchAdapter(list, activity, currentBatch, ::onBatchClick )
        mRecyclerView.setLayoutManager(LinearLayoutManager(activity))
        mRecyclerView.setAdapter(mAdapter)
        dialog.show()
    }

}
