/*
 * Lists students with active attempts on a quiz and lets the admin resume them one at a time or
 * all at once. The quiz comes from the serializable "quizitem" extra, and its quizDetails id
 * drives both getActiveAttempts and resumeStudentsAttempt on the Koin-injected AdminQuizViewModel.
 * Fetched students feed setRv and are also kept in studList, which the Resume All button turns
 * into a list of user ids. A toast reports each successful resume.
 */
package com.talnenia.connect.admin.views.quiz.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.content.RespLiveTracking
import com.talnenia.connect.admin.model.quiz.OngoingItem
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.quiz.adapter.ResumeAttemptsAdapter
import com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel
import org.koin.android.ext.android.inject

class ResumeAttemptsActivity() : AppCompatActivity() {


    internal val adminQuizViewModel: AdminQuizViewModel by inject()

    lateinit var item: OngoingItem
    var studList: ArrayList<RespLiveTracking> = arrayListOf()

    /**
     * Gives item a default value so it is set even when the activity starts without extras.
     */
    init {
        item = OngoingItem()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resume_attempts)

        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Attempts"

        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener { super.onBackPressed() }
        val extra = intent.extras
        // When extras exist, the "quizitem" entry replaces the default, and the quiz id used below
        // is read from it.
        if (extra != null) item = extra.getSerializable("quizitem") as OngoingItem

        // The request is sent before the observer is attached; LiveData passes its latest value to
        // the observer once the observer becomes active.
        adminQuizViewModel.getActiveAttempts(item.quizDetails!!._id!!)
        adminQuizViewModel.activeStudentSuccess().observe(this) {
            setRv(it)
            // Each emission is appended to studList, which Resume All reads.
            studList.addAll(it)
        }

        adminQuizViewModel.resumeAttemptsSuccess().observe(this) {
            Toast.makeText(this, "Resumed Successfully", Toast.LENGTH_SHORT).show()
        }

        findViewById<TextView>(R.id.tvResumeAll).setOnClickListener {
            val ids: ArrayList<String> = arrayListOf()
            // Every user id in studList goes into one request for this quiz.
            studList.forEach { ids.add(it.users!!.id!!) }
            adminQuizViewModel.resumeStudentsAttempt(item.quizDetails!!._id!!, ids)
        }
    }

    fun setRv(list: List<RespLiveTracking>) {
        // An empty list shows the no-attempts layout and leaves the list's adapter unchanged.
        if (!list.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.llNoAttempts).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvStudentsList).layoutManager =
                LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rvStudentsList).adapter = ResumeAttemptsAdapter(
                this,
                list,
                object : EventListeners {
                    override fun click(pos: Int) {
                        // A row click resumes only that student by sending a one-element id list
                        // through the same call that Resume All uses.
                        val ids = arrayListOf(list[pos].users!!.id!!)
                        adminQuizViewModel.resumeStudentsAttempt(item.quizDetails!!._id!!, ids)
                    }
                })
        } else findViewById<LinearLayout>(R.id.llNoAttempts).visibility = View.VISIBLE
    }
}
