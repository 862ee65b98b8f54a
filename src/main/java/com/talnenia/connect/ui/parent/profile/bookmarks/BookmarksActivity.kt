package com.talnenia.connect.ui.parent.profile.bookmarks

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.ui.parent.profile.ProfileViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

/**
 * The student's bookmarks and study streak: how many bookmarks each category holds; a category
 * lists its bookmarks' titles.
 */
class BookmarksActivity : AppCompatActivity() {
    private val profileViewModel: ProfileViewModel by inject()
    private val utils: Utils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bookmarks)
        findViewById<View>(R.id.btBookmarksBack).setOnClickListener { onBackPressed() }
        val categories = findViewById<RecyclerView>(R.id.rvBookmarkCount)
        val titles = findViewById<RecyclerView>(R.id.rvBookmarkTitles)
        categories.layoutManager = LinearLayoutManager(this)
        titles.layoutManager = LinearLayoutManager(this)

        profileViewModel.streakData().observe(this, Observer {
            findViewById<TextView>(R.id.tvStreak).text = "${it.streak ?: 0} day streak"
        })
        profileViewModel.bookmarkCountData().observe(this, Observer { counts ->
            categories.adapter = BookMarkCountAdapter(counts) { profileViewModel.getBookMarkByCategory(it.id) }
        })
        profileViewModel.bookmarkListData().observe(this, Observer { bookmarks ->
            titles.adapter = BookMarkTitleAdapter(bookmarks) { }
        })
        profileViewModel.profileError().observe(this, Observer { utils.showError(it) })
        profileViewModel.getStreakData()
        profileViewModel.getAllBookmarkCount()
    }
}
