/*
 * The fragment's views are bound by ButterKnife in onCreateView. onViewCreated then sets up the
 * show-all link and requests every video for the organisation. A 200 answer fills a horizontal
 * list and hides its section when the list is empty. Any other status, or a failure, leaves the
 * screen as it was inflated.
 */
package com.talnenia.connect.views.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.connect.talnenia.R
import com.github.islamkhsh.CardSliderViewPager
import com.talnenia.connect.model.dashboard.RespAllVideos
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.liveclasses.LiveClassesListActivity
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The student's lectures: the video classes of their batches, and the way to all live lectures. */
class DashBoardNewFragment : Fragment() {
    /**
     * These lateinit fields are filled by ButterKnife.bind, and reading one before onCreateView
     * has bound it throws UninitializedPropertyAccessException.
     */
    lateinit var rvVideos: RecyclerView
    lateinit var tvContentCardName: TextView
    lateinit var llLiveLectures: LinearLayout
    lateinit var llRecentlyAddedLive: RelativeLayout
    lateinit var tvShowAllLive: TextView
    lateinit var rvLiveLectures: RecyclerView
    lateinit var viewPager: CardSliderViewPager
    lateinit var llCoursesYouMayLike: RelativeLayout
    lateinit var llOnGoingCourses: RelativeLayout
    lateinit var llRecentlyAddedVideo: RelativeLayout
    lateinit var tvMyEvents: TextView
    lateinit var rvEvents: RecyclerView
    private val utils: Utils by inject()
    /**
     * The service is taken once, when the fragment is constructed.
     */
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_dashboard_new, container, false)
        // Binding has to run here, before onViewCreated reads the fields.
        ButterKnife.bind(this, v)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvShowAllLive.setOnClickListener { startActivity(Intent(requireContext(), LiveClassesListActivity::class.java)) }
        userService.fetchAllVideos(utils.token, utils.orgId).enqueue(object : Callback<List<RespAllVideos>> {
            override fun onResponse(call: Call<List<RespAllVideos>>, response: Response<List<RespAllVideos>>) {
                // The isAdded check drops answers that arrive after the fragment has left its
                // activity, where requireContext would throw. Only status 200 goes on.
                if (!isAdded || response.code() != 200) return
                // The !! throws if a 200 answer has no body.
                val list = response.body()!!
                llRecentlyAddedVideo.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
                // The horizontal orientation makes the videos a sideways-scrolling row.
                rvVideos.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                rvVideos.adapter = DashboardVideosAdapter(requireContext(), list)
            }

            override fun onFailure(call: Call<List<RespAllVideos>>, t: Throwable) {}
        })
    }
}
