/*
 * Asks QuizViewModel for the announcements of the batch id in Prefs and rebuilds the list's
 * adapter on every emission, toggling an empty-state label. The adapter is a private, read-only
 * binding of title and description, and its rows have no click action.
 */
package com.talnenia.connect.ui.parent.announcements

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.announcement.Announcement
import com.talnenia.connect.ui.parent.dashboard.QuizViewModel
import org.koin.android.viewmodel.ext.android.viewModel

/** The announcements of the student's current batch, newest first. */
class AnnouncementActivity : AppCompatActivity() {
    /**
     * Koin's viewModel delegate gives a ViewModel kept across configuration changes of this
     * activity.
     */
    private val quizViewModel: QuizViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_announcement)
        findViewById<TextView>(R.id.tvToolbarHeading).text = "Announcements"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener { onBackPressed() }
        val list = findViewById<RecyclerView>(R.id.rvAnnouncements)
        list.layoutManager = LinearLayoutManager(this)
        // Each emission replaces the whole adapter; an empty list shows the empty label over an
        // empty adapter.
        quizViewModel.announcementData.observe(this, Observer { announcements ->
            findViewById<TextView>(R.id.tvNoAnnouncements).visibility =
                if (announcements.isEmpty()) View.VISIBLE else View.GONE
            list.adapter = AnnouncementAdapter(announcements)
        })
        // Called after the observer is attached. When no batch is stored, Prefs returns the
        // default "", and that is what gets requested.
        quizViewModel.getAnnouncementCall(Prefs.getString("current_batch_id", ""))
    }

    /**
     * The list is fixed at construction, so new data means a new adapter rather than an update.
     */
    private class AnnouncementAdapter(val items: List<Announcement>) :
        RecyclerView.Adapter<AnnouncementAdapter.Holder>() {
        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * Views are looked up once per holder, not on each bind.
             */
            val title: TextView = view.findViewById(R.id.tvAnnouncementTitle)
            val description: TextView = view.findViewById(R.id.tvAnnouncementDesc)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_announcement, parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.title.text = items[position].title
            holder.description.text = items[position].description
        }
    }
}
