package com.talnenia.connect.views.liveclass.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.model.dashboard.LiveClasses
import com.talnenia.connect.utils.DateComparator
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.dashboard.DashBoardUpcomingLiveAdapter
import com.talnenia.connect.zoom.ZoomCallActivity
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

/** The live classes of the student's purchased courses (under the Live tab); joining one opens the Zoom call. */
class ScheduledLiveFragment : Fragment() {
    private val scheduledLiveViewModel: ScheduledLiveViewModel by viewModel()
    private val utils: Utils by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_scheduled_live, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.rvScheduledLive)
        list.layoutManager = LinearLayoutManager(requireContext())
        scheduledLiveViewModel.coursesLiveData.observe(viewLifecycleOwner, Observer {
            list.adapter = DashBoardUpcomingLiveAdapter(requireContext(), it.data.orEmpty().sortedWith(DateComparator),
                object : DashBoardUpcomingLiveAdapter.LiveClassClickListener {
                    override fun onClick(liveClasses: LiveClasses) = scheduledLiveViewModel.fetchZoomTokens(liveClasses.zoom_id!!)
                })
        })
        scheduledLiveViewModel.zoomTokensResponse.observe(viewLifecycleOwner, Observer {
            startActivity(Intent(requireContext(), ZoomCallActivity::class.java).putExtra("apikey", it.apiKey)
                .putExtra("secretkey", it.apiSecret).putExtra("meetingno", it.meetingNumber).putExtra("password", it.password))
        })
        scheduledLiveViewModel.courseErrorLiveData.observe(viewLifecycleOwner, Observer { utils.showError(it) })
        scheduledLiveViewModel.zoomTokenError.observe(viewLifecycleOwner, Observer { utils.showError(it) })
        scheduledLiveViewModel.getLiveClassesOfMarketplace()
    }
}
