/*
 * Two-page adapter that builds a UserListFragment for each tab from the shared UserList and the
 * batch id.
 */
package com.talnenia.connect.admin.views.batch.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.talnenia.connect.admin.views.batch.activity.UserList
import com.talnenia.connect.admin.views.batch.fragment.UserListFragment

/** BatchManageActivity's tabs: the batch's students, then its faculty. */
class UserListViewpagerAdapter(activity: FragmentActivity, private val userList: UserList, private val batchId: String) :
    FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = 2

    /**
     * The lists are read only when a fragment is created, so a later UserList change reaches only
     * fragments created after it.
     */
    override fun createFragment(position: Int): Fragment =
        if (position == 0) UserListFragment.newInstance(UserListFragment.TYPE_STUDENT, userList.studentList, batchId)
        else UserListFragment.newInstance(UserListFragment.TYPE_FACULTY, userList.facultyList, batchId)
}
