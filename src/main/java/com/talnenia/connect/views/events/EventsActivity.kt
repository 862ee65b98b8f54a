package com.talnenia.connect.views.events

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.connect.talnenia.R
import com.talnenia.connect.ui.parent.dashboard.QuizViewModel
import org.koin.android.viewmodel.ext.android.viewModel

/** The events of the student's batches; a row opens EventDetailsActivity. */
class EventsActivity : AppCompatActivity() {
    private val quizViewModel: QuizViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_events)
        findViewById<TextView>(R.id.tvToolbarHeading).text = "Events"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener { onBackPressed() }
        quizViewModel.eventData.observe(this, Observer { events ->
            val rows = ArrayList(events.map { Dialogpojo(it.title, it.type, it.description, it.joinUrl ?: "") })
            findViewById<ListView>(R.id.lvEvents).adapter = DialogAdaptorStudent(this, rows)
            findViewById<TextView>(R.id.tvNoEvents).visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        })
        quizViewModel.getEventsCall()
    }
}
