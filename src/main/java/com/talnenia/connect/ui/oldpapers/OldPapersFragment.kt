/*
 * Shows the old exam papers screen. Once the view exists, it asks the view model to fetch data
 * only when the device is online, and otherwise shows a toast. It then watches two view model
 * streams and reports failures through the shared Utils error display. The view model is told to
 * dispose its elements when the fragment is destroyed.
 */
package com.talnenia.connect.ui.oldpapers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.connect.talnenia.R
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class OldPapersFragment : Fragment() {
    private val utils by inject<Utils>()
    private val oldPapersViewModel by viewModel<OldPapersViewModel>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_old_papers, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observers below are registered whether or not the fetch is started.
        if (utils.isConnectedToInternet()){
            oldPapersViewModel.getOldExamDataFromServer()
        }else{
            Toast.makeText(context,"No internet connection",Toast.LENGTH_SHORT).show()
        }

        oldPapersViewModel.oldExamContent().observe(this, Observer {
            // A null content value shows a generic error, and this observer does nothing with a
            // non-null value.
            it ?: utils.showError("Something went wrong")
        })

        oldPapersViewModel.oldExamContentError().observe(this, Observer {
            it?.let { it1 -> utils.showError(it1) }
        })

    }

    override fun onDestroy() {
        // This runs before super.onDestroy on every destroy of this fragment.
        oldPapersViewModel.disposeElements()
        super.onDestroy()
    }

}
