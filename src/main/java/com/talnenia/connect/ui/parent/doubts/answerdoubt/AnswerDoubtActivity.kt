/*
 * Loads one doubt's details through DoubtsViewModel and renders the title, description, subject
 * line, optional image and answers. Posting goes through AskDoubtViewModel, and each successful
 * post reloads the details so the new answer shows. Both view models report errors as messages,
 * and only the doubts view model's work is disposed in onDestroy.
 */
package com.talnenia.connect.ui.parent.doubts.answerdoubt

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.views.doubts.AdminDoubtAnswerAdapter
import com.talnenia.connect.ui.parent.doubts.DoubtsViewModel
import com.talnenia.connect.ui.parent.doubts.askdoubts.AskDoubtViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.doubt.DoubtsReplyAdapter
import org.koin.android.ext.android.inject

/**
 * One doubt and its answers, with a box to post an answer. The doubt id comes as "VENUE_NAME"
 * (student screens) or as AdminDoubtAnswerAdapter.KEY_DOUBT_ID (the admin's doubts list).
 */
class AnswerDoubtActivity : AppCompatActivity() {
    private val doubtsViewModel: DoubtsViewModel by inject()
    private val askDoubtViewModel: AskDoubtViewModel by inject()
    private val utils: Utils by inject()
    private lateinit var doubtId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_answer_doubt)
        // The student key wins when both are present; with neither, an empty id is used for every
        // request.
        doubtId = intent.getStringExtra("VENUE_NAME") ?: intent.getStringExtra(AdminDoubtAnswerAdapter.KEY_DOUBT_ID) ?: ""
        findViewById<View>(R.id.btAnswerBack).setOnClickListener { onBackPressed() }

        val image = findViewById<ImageView>(R.id.imgDoubt)
        val answers = findViewById<RecyclerView>(R.id.rvAnswers)
        answers.layoutManager = LinearLayoutManager(this)
        // Runs on every detail load, both the first one and each reload after a post, and redraws
        // the whole screen.
        doubtsViewModel.particularDoubtData().observe(this, Observer { detail ->
            val doubt = detail.doubt
            findViewById<TextView>(R.id.tvDoubtTitle).text = doubt.title
            findViewById<TextView>(R.id.tvDoubtDesc).text = doubt.description
            // Null or blank parts are dropped before joining: both present give "Physics ·
            // Optics", only the subject gives "Physics", and neither gives an empty line.
            findViewById<TextView>(R.id.tvDoubtSubject).text =
                listOfNotNull(doubt.subjectName, doubt.chapterName).filter { it.isNotBlank() }.joinToString(" · ")
            if (doubt.image.isNullOrBlank()) {
                image.visibility = View.GONE
            } else {
                image.visibility = View.VISIBLE
                Picasso.get().load(doubt.image).into(image)
                // Tapping the image opens it full screen in BigImageActivity, with the URL under
                // "imgurl".
                image.setOnClickListener {
                    startActivity(Intent(this, BigImageActivity::class.java).putExtra("imgurl", doubt.image))
                }
            }
            findViewById<TextView>(R.id.tvNoAnswers).visibility = if (detail.solutions.isEmpty()) View.VISIBLE else View.GONE
            // A new adapter is built per load, holding the freshly fetched solutions.
            answers.adapter = DoubtsReplyAdapter(this, detail.solutions)
        })
        doubtsViewModel.subjectError().observe(this, Observer { utils.showError(it) })

        val answerText = findViewById<EditText>(R.id.etAnswer)
        findViewById<View>(R.id.btPostAnswer).setOnClickListener {
            val text = answerText.text.toString()
            // Blank text, spaces only included, just marks the field, and nothing is sent.
            if (text.isBlank()) {
                answerText.error = "Answer cannot be empty"
                return@setOnClickListener
            }
            // The request body is the doubt id plus the unmodified text, surrounding spaces
            // included.
            askDoubtViewModel.postAnswerToDoubt(hashMapOf("doubtId" to doubtId, "solution" to text))
        }
        askDoubtViewModel.postAnswerResponse().observe(this, Observer {
            // Cleared only after the server confirms, so a failed post leaves the text for another
            // try.
            answerText.setText("")
            utils.showMessage(it)
            doubtsViewModel.getAllDoubtDetails(doubtId)
        })
        askDoubtViewModel.doubtsError().observe(this, Observer { utils.showError(it) })

        doubtsViewModel.getAllDoubtDetails(doubtId)
    }

    override fun onDestroy() {
        super.onDestroy()
        doubtsViewModel.disposeElements()
    }
}
