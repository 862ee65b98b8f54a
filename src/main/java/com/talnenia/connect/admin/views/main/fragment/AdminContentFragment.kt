/*
 * Offers two cards on the admin home: one opens the content library screen (AdminContentActivity)
 * and the other opens the video lectures screen (AdminVideoContentActivity). Neither passes extras
 * or waits for a result, and the fragment holds no state of its own.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.connect.talnenia.R
import com.talnenia.connect.admin.views.content.activity.AdminContentActivity
import com.talnenia.connect.admin.views.content.activity.AdminVideoContentActivity

/** The admin home's Content tab: the content library (folders and files) and the video lectures. */
class AdminContentFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_admin_content, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listeners are set in onViewCreated, so they are attached again each time the view is
        // rebuilt.
        view.findViewById<View>(R.id.cdContentLibrary).setOnClickListener {
            startActivity(Intent(requireContext(), AdminContentActivity::class.java))
        }
        view.findViewById<View>(R.id.cdVideoLectures).setOnClickListener {
            startActivity(Intent(requireContext(), AdminVideoContentActivity::class.java))
        }
    }
}
