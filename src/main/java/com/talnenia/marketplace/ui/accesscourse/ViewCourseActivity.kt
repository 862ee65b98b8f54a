/*
 * Shows a course's contents grouped by section, with one section open, and handles taps on quiz
 * contents. onCreate fetches the package for the stored organization and course id and flattens
 * each section's contents through rows. It gives the result to SectionAdapter, with this activity
 * as its content, section and position listener. onClick then shows either the quiz preview or the
 * instructions dialog, depending on the purchase flag in the intent.
 */
package com.talnenia.marketplace.ui.accesscourse

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.splitcompat.SplitCompat
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.QuizInstructionDialog
import com.talnenia.connect.data.repository.MarketPlaceRepository
import com.talnenia.connect.model.marketplace.Content
import com.talnenia.connect.model.marketplace.ContentType
import com.talnenia.connect.model.marketplace.RespPackage
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.views.quiz.quizpreview.QuizPreviewFragment
import com.talnenia.marketplace.R
import com.talnenia.marketplace.model.coursecontent.CourseSection
import com.talnenia.marketplace.ui.accesscourse.adapter.CourseContentAdapter
import com.talnenia.marketplace.ui.accesscourse.adapter.SectionAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject

/**
 * A course's sections ("course id") with section "section numbr" open, whose first content plays
 * at once. A quiz shows its instructions, from which it starts; in a course not bought
 * (IS_COURSE_PURCHASED false) its preview.
 */
class ViewCourseActivity : AppCompatActivity(), CourseContentAdapter.ContentClickListener,
    SectionAdapter.SectionUpdateListener, CourseContentAdapter.ViewPositionListener {

    private val marketPlaceRepository: MarketPlaceRepository by inject()
    /**
     * Disposed in onDestroy so a late reply does not touch a destroyed screen.
     */
    private var content: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_course)
        findViewById<ImageView>(R.id.button_back_toolbar).setOnClickListener { onBackPressed() }
        val packageId = intent.getStringExtra("course id") ?: ""
        // Defaults to the first section when the extra is absent.
        val number = intent.getIntExtra("section numbr", 0)
        findViewById<TextView>(R.id.tvViewCourseorgName).text =
            intent.getStringExtra(com.talnenia.marketplace.utils.Constants.KEY_ORG_NAME) ?: ""
        val list = findViewById<RecyclerView>(R.id.rv_marketplace_viewCourse)
        list.layoutManager = LinearLayoutManager(this)
        content = marketPlaceRepository.getPackageContent(Prefs.getString(Constants.MY_ORGANIZATION, ""), packageId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it: RespPackage ->
                val sections = it.data?.sections.orEmpty()
                // getOrNull means a number past the last section leaves the name empty instead of
                // throwing.
                findViewById<TextView>(R.id.tvViewCourseName).text = sections.getOrNull(number)?.name
                // This activity fills three listener roles, and number tells the adapter which
                // section to open.
                list.adapter = SectionAdapter(this, sections.map { CourseSection(it.name, rows(it.contents.orEmpty())) },
                    this, this, number, this)
            }, { it: Throwable -> Toast.makeText(this, it.localizedMessage, Toast.LENGTH_SHORT).show() })
    }

    /** A section's rows: a sub-section gives its contents in its place, marked where it starts and ends. */
    private fun rows(contents: List<Content>) = contents.flatMap { c ->
        if (c.type != "sub-section") listOf(c.apply { contentType = ContentType.CONTENT })
        else c.contents.onEachIndexed { i, sub ->
            sub.contentType = ContentType.SUB_CONTENT
            // For a sub-section with three contents, only the first is marked as the start and
            // only the third as the end; a single content is marked as both.
            sub.isStartOfSubSection = i == 0
            sub.isEndOfSubSection = i == c.contents.lastIndex
            // Each sub-content carries its sub-section's title. The flags are set on the reply's
            // own objects, not on copies.
            sub.subSectionTitle = c.extras.title
        }
    }

    /**
     * Read from the intent on each call; false when the extra is absent.
     */
    fun isPurchased() = intent.getBooleanExtra(Constants.IS_COURSE_PURCHASED, false)

    /** A played content (numbered from 1). */
    override fun onClick(content: Content, contnetNumber: Int) {
        // Only quiz taps are handled here.
        if (content.type != "quiz") return
        // Without a purchase, only the preview opens, given the quiz id.
        if (!isPurchased()) return QuizPreviewFragment.newInstance(content._id).show(supportFragmentManager, "quiz_preview")
        QuizInstructionDialog().apply {
            arguments = Bundle().apply {
                putStringArrayList("quiz_ins", ArrayList(content.instructions.orEmpty()))
                putString("quiz_id", content._id)
                putString("quiz_name", content.extras.title)
                // The duration key is left out when the content has no duration.
                content.duration?.let { putLong("duration", it) }
            }
        }.show(supportFragmentManager, "quiz_instructions")
    }

    /**
     * Course completion and view position reports are ignored on this screen.
     */
    override fun onCourseFinished() {}

    override fun onViewPositionCalculated(x: Int, y: Int) {}

    override fun onDestroy() {
        content?.dispose()
        super.onDestroy()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        // SplitCompat.install lets this activity reach the split's code and resources.
        SplitCompat.install(this)
    }
}
