/*
 * Shows the viewing log of a single lecture. onCreate reads the "lectureid" extra, builds a
 * ReqFetchLectureLog with the organization id stored in Prefs, and starts the fetch. The fetch is
 * started just before the response observer is attached. The log list then goes to setRv, which
 * shows either the entries or the no-items view, and any content error shows a fixed message.
 */
package com.talnenia.connect.admin.views.content.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.content.ReqFetchLectureLog
import com.talnenia.connect.admin.model.content.RespFetchLectureLogNew
import com.talnenia.connect.admin.views.content.adapter.VideoLectureLogAdapter
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

class ViewLectureStatsActivity : AppCompatActivity() {

    private val contentViewModel: ContentViewModel by inject()
    private val utils: Utils by inject()

    /**
     * Stays empty if the "lectureid" extra is missing, and the empty id is still sent in the
     * request.
     */
    private var lectureID: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_lecture_stats)
        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.view_statistics)
        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener {
            super.onBackPressed()
        }
        intent.getStringExtra("lectureid")?.let {
            lectureID = it
        }
        val req = ReqFetchLectureLog(Prefs.getString("my_organization", ""), lectureID)
        contentViewModel.fetchLectureLog(req)
        // Null results are skipped, leaving the screen unchanged.
        contentViewModel.fetchLectureLogResponse().observe(this, { logList ->
            if (logList != null) {
                setRv(logList)
            }
        })

        // The error value is not used; every failure shows the same generic text.
        contentViewModel.contentError().observe(this, { error ->
            utils.showError("Some error occurred")
        })
    }

    fun setRv(logList: List<RespFetchLectureLogNew>) {
        // Only the no-items view is made visible; the RecyclerView and any earlier adapter are
        // left as they are.
        if (logList.isEmpty()) {
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvLectureLog).layoutManager = LinearLayoutManager(this@ViewLectureStatsActivity)
            findViewById<RecyclerView>(R.id.rvLectureLog).adapter = VideoLectureLogAdapter(logList, this@ViewLectureStatsActivity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tells the shared view model to dispose of its elements when this screen is destroyed.
        contentViewModel.disposeElements()
    }
}
