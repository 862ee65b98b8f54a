/*
 * Reuses the batch-picker layout and BatchAdapter to list doubt sort options, with the header text
 * changed. The preselected entry is the name stored under "doubtfiltername", or the first entry
 * when none is stored. A click calls the adapter's sortDoubt, posts a SortDoubtEvent with the
 * entry's id, and closes the dialog half a second later.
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
import com.talnenia.connect.utils.events.SortDoubtEvent
import kotlinx.android.synthetic.main.custom_dialog.*
import org.greenrobot.eventbus.EventBus

/** Answered-state picker for browsing doubts: the choice is stored and broadcast as a SortDoubtEvent. */
class SortDoubtsDialog {
    private lateinit var mAdapter: BatchAdapter

    fun showDialog(activity: Context, list: List<Batche>) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.custom_dialog)
        // tvHeader is found through the Kotlin synthetic view lookup for custom_dialog, so this
        // line only works after setContentView above.
        dialog.tvHeader.text = "SORT DOUBTS"
        val recycler = dialog.findViewById(R.id.batches_recycler) as RecyclerView
        // list[0] is read here as the default, even when a name is stored, so an empty list
        // throws.
        val selected = Prefs.getString("doubtfiltername", list[0].name)
        mAdapter = BatchAdapter(list, activity, selected) {
            mAdapter.sortDoubt(it)
            // The dismiss that follows runs 500 ms later on the current thread's looper, so the
            // dialog is still showing when the event goes out.
            EventBus.getDefault().post(SortDoubtEvent(it.id))
            (Handler()).postDelayed({ dialog.dismiss() }, 500)
        }
        recycler.layoutManager = LinearLayoutManager(activity)
        recycler.adapter = mAdapter
        dialog.show()
    }
}
