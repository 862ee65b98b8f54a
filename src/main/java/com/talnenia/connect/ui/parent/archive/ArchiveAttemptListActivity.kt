/*
 * Lists the attempts made on one quiz and opens the analysis screen for the attempt tapped.
 * onCreate reads the quiz id from the intent, saves it in Prefs and asks QuizViewModel to load the
 * attempts. It then observes three LiveData streams: the attempt list builds the adapter, the
 * loader hides the progress bar, and errors are shown to the user. Tapping a row saves its attempt
 * id in Prefs before QuizAnalysisActivity starts.
 */
package com.talnenia.connect.ui.parent.archive

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.ui.parent.analysis.QuizAnalysisActivity
import com.talnenia.connect.ui.parent.dashboard.QuizViewModel
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_archive_attempt_list.*
import org.koin.android.ext.android.inject

class ArchiveAttemptListActivity: AppCompatActivity() {

    private val toolbarHelper : ToolbarHelper by inject()
    private val quizViewModel : QuizViewModel by inject()
    val utils: Utils by inject()

    private lateinit var mAdapter : ArchiveAttemptAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_archive_attempt_list)

        tvToolbarHeading.text = "Show Analysis"
        btToolbarBack.setOnClickListener { super.onBackPressed() }

        val quizId = intent.getStringExtra("quiz_id")

        Prefs.putString("current_quiz_id", quizId)

        // With no quiz id, no load is requested, and the list shows only what attemptListData
        // emits.
        if (quizId != null) {
            quizViewModel.getAllAttemptList(quizId)
        }


        quizViewModel.attemptListData.observe(this, Observer { repositories ->
            if(repositories != null) {
                // An empty result shows a message and closes the screen rather than showing an
                // empty list.
                if(repositories.isEmpty()) {
                    utils.showMessage("No attempts found")
                    finish()
                    return@Observer
                }
                // A new adapter is built on each emission and replaces the previous one.
                mAdapter = ArchiveAttemptAdapter(repositories, this) {
                    Prefs.putString("attempt_id", it.id)
                    // attempt_id is saved first, and the analysis screen starts 100 ms later on
                    // the main thread.
                    Handler().postDelayed({
                        utils.startNewActivity(this, null, QuizAnalysisActivity::class.java)
                    },100)
                }

                archive_recycler_view.layoutManager = LinearLayoutManager(applicationContext)
                archive_recycler_view.adapter = mAdapter
            }
        })

        quizViewModel.loader().observe(this, Observer {
            // Any loader emission hides the progress bar, whatever value it carries, and nothing
            // here shows it again.
            progressBar.visibility = View.GONE
        })

        quizViewModel.batchError().observe(this, Observer {
            // Each error is shown while the screen stays open.
            utils.showError(it)
        })
    }
}
