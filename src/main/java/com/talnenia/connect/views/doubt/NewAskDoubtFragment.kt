/*
 * Sets up the doubts page. The ask button posts a DoubtsAskEvent on the EventBus instead of
 * opening anything itself. The subject list from DoubtsViewModel is copied into Hawk each time it
 * arrives. The list of asked doubts sits in a child fragment container.
 */
package com.talnenia.connect.views.doubt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.connect.talnenia.R
import com.orhanobut.hawk.Hawk
import com.talnenia.connect.ui.parent.doubts.DoubtsViewModel
import com.talnenia.connect.ui.parent.doubts.mydoubts.MyDoubtsFragment
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.events.DoubtsAskEvent
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

/**
 * The "Ask a doubt" page: keeps the subjects a doubt can be asked under (Hawk "subject_list", which
 * the ask screen offers), a button that asks the tab to open the ask screen, and the doubts asked
 * so far (MyDoubtsFragment).
 */
class NewAskDoubtFragment : Fragment() {
    private val doubtsViewModel: DoubtsViewModel by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_new_ask_doubt, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btAskDoubt).setOnClickListener { EventBus.getDefault().post(DoubtsAskEvent()) }
        // The observer is registered before the request so the result is caught, and each new
        // result overwrites the stored list.
        doubtsViewModel.allSubjectResult().observe(viewLifecycleOwner, Observer {
            Hawk.put(Constants.SUBJECT_LIST, it)
        })
        doubtsViewModel.getAllSubjects()
        // After recreation the child FragmentManager restores MyDoubtsFragment itself, and the
        // null check keeps a second copy from being added.
        if (childFragmentManager.findFragmentById(R.id.flMyDoubts) == null) {
            childFragmentManager.beginTransaction().replace(R.id.flMyDoubts, MyDoubtsFragment()).commit()
        }
    }
}
