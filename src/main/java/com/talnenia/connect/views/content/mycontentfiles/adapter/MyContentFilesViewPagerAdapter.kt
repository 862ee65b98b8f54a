/*
 * Counts one page for each kind of content present and tells each page whether it lists folders.
 */
package com.talnenia.connect.views.content.mycontentfiles.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.talnenia.connect.views.content.mycontentfiles.fragment.MyContentFilesFragment

/** The folder's pages: its sub-folders first when it has any, then its files when it has any. */
class MyContentFilesViewPagerAdapter(activity: FragmentActivity, private val hasFiles: Boolean, private val hasFolders: Boolean) :
    FragmentStateAdapter(activity) {

    /**
     * Folders and files give 2 pages, files only gives 1, and neither gives 0.
     */
    override fun getItemCount(): Int = (if (hasFolders) 1 else 0) + (if (hasFiles) 1 else 0)

    /**
     * Position 0 is the folder page only when folders exist. With files only, position 0 is the
     * files page.
     */
    override fun createFragment(position: Int): Fragment =
        MyContentFilesFragment.newInstance(hasFolders && position == 0)
}
