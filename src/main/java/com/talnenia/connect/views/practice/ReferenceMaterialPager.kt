/*
 * Builds the two tabs of a sub-topic's reference material. Each page is a new fragment carrying
 * the sub-topic name in its arguments.
 */
package com.talnenia.connect.views.practice

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.talnenia.connect.ui.parent.practice.referencefragment.ContentFragment
import com.talnenia.connect.ui.parent.practice.referencefragment.ContentVideosFragment

/** The two tabs of a sub-topic's reference material: its videos and its contents. */
class ReferenceMaterialPager(fm: FragmentManager, private val subtopic: String) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = 2

    override fun getItem(position: Int): Fragment {
        // Position 0 is the videos page, and any other position is the contents page; getPageTitle
        // splits the positions the same way.
        val fragment = if (position == 0) ContentVideosFragment() else ContentFragment()
        // Both fragments get the sub-topic under the key "subtopic".
        fragment.arguments = Bundle().apply { putString("subtopic", subtopic) }
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence = if (position == 0) "Videos" else "Contents"
}
