/*
 * Opens a plain dialog titled SELECT CHAPTER that lists the given Batche items and lets the user
 * pick one. The name saved under ask_chapter_name marks the current pick. A tap passes the item to
 * the adapter's updateAskChapter and posts an AskDoubtChapterEvent with the item's id only when
 * its name differs from that saved name. The dialog then closes half a second later.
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
import com.talnenia.connect.utils.events.AskDoubtChapterEvent
import kotlinx.android.synthetic.main.custom_dialog.*
import org.greenrobot.eventbus.EventBus

class AskDoubtChapterDialog {
    private lateinit var mAdapter: BatchAdapter

    fun showDialog(
    activity: Context,
    list: List<Batche>
    ) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.custom_dialog)
        dialog.tvHeader.text = "SELECT CHAPTER"
        val batchesRecycler1 = dialog.findViewById(R.id.batches_recycler) as RecyclerView
        val preSelectedBatchId = Prefs.getString("ask_chapter_name", "")

        mAdapter = BatchAdapter(list, activity, preSelectedBatchId) {
            mAdapter.updateAskChapter(it)
            // The check uses the name read when the dialog opened, so picking the current chapter
            // again posts nothing.
            if (preSelectedBatchId != null && !preSelectedBatchId.contentEquals(it.name)) {
                EventBus.getDefault().post(
                    AskDoubtChapterEvent(
                        it.id
                    )
                )
            }
            (Handler()).postDelayed({ dialog.dismiss() }, 500)
        }
        batchesRecycler1.layoutManager = LinearLayoutManager(activity)
        batchesRecycler1.adapter = mAdapter
        dialog.show()
    }
}
