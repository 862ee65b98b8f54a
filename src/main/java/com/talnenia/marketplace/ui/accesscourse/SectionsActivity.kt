/*
 * Lists a course's sections. onCreate reads the course id and purchase flag from the intent and
 * fetches the package content for the stored organization on an IO thread. On the main thread it
 * fills in the titles and hands the sections to MainSectionAdapter. The subscription is kept in
 * content and disposed in onDestroy.
 */
package com.talnenia.marketplace.ui.accesscourse

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.splitcompat.SplitCompat
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.repository.MarketPlaceRepository
import com.talnenia.connect.model.marketplace.RespPackage
import com.talnenia.connect.utils.Constants
import com.talnenia.marketplace.R
import com.talnenia.marketplace.ui.accesscourse.adapter.MainSectionAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject

/** A course's sections ("course id"); a tap opens the section's content. */
class SectionsActivity : AppCompatActivity() {

    private val marketPlaceRepository: MarketPlaceRepository by inject()
    /**
     * Held so that onDestroy can cancel a fetch that is still running.
     */
    private var content: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sections)
        val toolbar = findViewById<View>(R.id.toolbar_sections)
        toolbar.findViewById<ImageView>(R.id.button_back_toolbar).setOnClickListener { onBackPressed() }
        // A missing id becomes an empty string and is still requested.
        val packageId = intent.getStringExtra("course id") ?: ""
        // Passed on to the adapter; false when the extra is absent.
        val purchased = intent.getBooleanExtra(Constants.IS_COURSE_PURCHASED, false)
        findViewById<TextView>(R.id.tvViewCourseorgName).text =
            intent.getStringExtra(com.talnenia.marketplace.utils.Constants.KEY_ORG_NAME) ?: ""
        val list = findViewById<RecyclerView>(R.id.rvSections)
        list.layoutManager = LinearLayoutManager(this)
        // The organization comes from preferences and is empty if none is saved.
        content = marketPlaceRepository.getPackageContent(Prefs.getString(Constants.MY_ORGANIZATION, ""), packageId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it: RespPackage ->
                toolbar.findViewById<TextView>(R.id.tvMarketPlaceToolbarHeading).text = it.data?.title
                findViewById<TextView>(R.id.tvViewCourseName).text = it.data?.title
                // A null sections list is shown as an empty list rather than failing.
                list.adapter = MainSectionAdapter(this, it.data?.sections.orEmpty(), packageId, purchased)
            }, { it: Throwable -> Toast.makeText(this, it.localizedMessage, Toast.LENGTH_SHORT).show() })
    }

    override fun onDestroy() {
        // Disposing stops a late reply from updating a destroyed screen.
        content?.dispose()
        super.onDestroy()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        // SplitCompat.install gives this activity access to the split's code and resources.
        SplitCompat.install(this)
    }
}
