/*
 * Shared helpers for the admin screens. One fills in the common toolbar and makes it go back. One
 * gives a RecyclerView a vertical layout and its adapter. One swaps a list's contents in place and
 * shows or hides an empty-state view.
 */
package com.talnenia.connect.admin.utility

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R

/** Puts the title in the screen's admin toolbar; a tap on the toolbar goes back. */
fun AppCompatActivity.adminToolbar(title: Int) {
    val toolbar = findViewById<View>(R.id.admin_toolbar)
    toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(title)
    toolbar.setOnClickListener { onBackPressed() }
}

/** The screen's list with the given id, laid out top to bottom, showing the adapter's rows. */
fun AppCompatActivity.verticalList(id: Int, adapter: RecyclerView.Adapter<*>): RecyclerView =
    findViewById<RecyclerView>(id).also {
        it.layoutManager = LinearLayoutManager(this)
        it.adapter = adapter
    }

/** Puts the fetched items in place of the shown ones; the empty note shows when there are none. */
fun <T> RecyclerView.showItems(shown: ArrayList<T>, fetched: List<T>, emptyNote: View) {
    // The adapter reads this same ArrayList instance, so it is cleared and refilled rather than
    // replaced. If fetched is the very same list as shown, clearing empties both.
    shown.clear()
    shown.addAll(fetched)
    adapter?.notifyDataSetChanged()
    // Checked after the copy, so an empty fetch shows the note and any row hides it.
    emptyNote.visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
}
