/*
 * Builds the doubts screen as tabbed pages and opens the ask-doubt and announcement screens.
 * onViewCreated first attaches a two-page DoubtsPager and then starts a chain of calls.
 * fetchMyDoubts leads to a myDoubtsData emission, which asks the view model for all subjects. Each
 * allSubjectResult list then replaces the pager adapter with fixed pages plus one page per
 * subject, and the list is also saved with Hawk. EventBus events reach this fragment only between
 * onStart and onStop, and a DoubtsAskEvent does the same thing as the floating button.
 */
package com.talnenia.connect.ui.parent.doubts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.connect.talnenia.R
import com.google.android.material.tabs.TabLayout
import com.ogaclejapan.smarttablayout.utils.v4.Bundler
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.orhanobut.hawk.Hawk
import com.talnenia.connect.customviews.SquareButton
import com.talnenia.connect.data.model.courses.Subjects
import com.talnenia.connect.ui.parent.announcements.AnnouncementActivity
import com.talnenia.connect.ui.parent.doubts.askdoubts.AskDoubtActivity
import com.talnenia.connect.ui.parent.doubts.mydoubts.MyDoubtsFragment
import com.talnenia.connect.ui.parent.doubts.subjectdoubt.SubjectDoubtFragment
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.DoubtsAskEvent
import com.talnenia.connect.utils.events.FabEvent
import com.talnenia.connect.views.doubt.BrowseDoubtsFragment
import com.talnenia.connect.views.doubt.NewAskDoubtFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class DoubtsFragment : Fragment() {
    /**
     * Set in onViewCreated, it stays referenced after the ViewPager's adapter is swapped for the
     * subject-based adapter.
     */
    internal lateinit var viewPagerAdapter: DoubtsPager
    /**
     * The view model and both helpers are obtained through Koin injection.
     */
    private val toolbarHelper by inject<ToolbarHelper>()
    private val utils by inject<Utils>()
    private val doubtsViewModel : DoubtsViewModel by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_doubts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every error emission shows the same fixed connectivity message, and the emitted string
        // itself is never displayed.
        doubtsViewModel.subjectError().observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                utils.showError("Your internet connection seems lost or weak."+
                        "Please check.")
            }
        })
        var currentSubjects : MutableList<Subjects> = ArrayList()
        var subjects = Subjects()
        subjects!!.name = "MY DOUBTS"
        subjects!!.id = "";
        currentSubjects.add(0, subjects)
        // The !! throws if the fragment is not attached to an activity. This first pager uses the
        // activity's fragment manager, while the later adapter uses the child fragment manager.
        val supportFragmentManager =  activity!!.supportFragmentManager
        viewPagerAdapter = DoubtsPager(supportFragmentManager, 2)
        view.findViewById<ViewPager>(R.id.viewpager).adapter = viewPagerAdapter
        val viewPagerTab = view.findViewById<TabLayout>(R.id.viewpagertab)
        viewPagerTab.setupWithViewPager(view.findViewById<ViewPager>(R.id.viewpager));
        doubtsViewModel.myDoubtsData().observe(this, object : Observer<List<*>> {
            override fun onChanged(t: List<*>?) {
                // Removing this fragment's earlier observers first stops repeated myDoubtsData
                // emissions from stacking several subject observers, each of which would rebuild
                // the pages.
                doubtsViewModel.allSubjectResult().removeObservers(this@DoubtsFragment)
                doubtsViewModel.getAllSubjects()
                doubtsViewModel.allSubjectResult().observe(this@DoubtsFragment, object : Observer<List<Subjects>> {
                    override fun onChanged(t: List<Subjects>?) {
                        // The "MY DOUBTS" page is added before any subject page, so it sits right
                        // after the two fixed pages. A fresh creator is built for each emission,
                        // starting with the two fixed pages.
                        val creator = FragmentPagerItems.with(context)
                        creator.add("Ask a doubt", NewAskDoubtFragment::class.java)
                        creator.add("Browse Doubts", BrowseDoubtsFragment::class.java)
                        creator.add("not_important", MyDoubtsFragment::class.java
                            ,  Bundler()
                                .putString("subjectId", "MY DOUBTS")
                                .get());
                        if(t != null){
                            // Persists the whole received list under the "subject_list" key,
                            // including subjects whose id is empty.
                            Hawk.put("subject_list", t)
                            for (subject in t) {
                                // A subject with an empty id gets no page of its own.
                                if (subject.id.isNotEmpty()) {
                                    creator.add("not_important", SubjectDoubtFragment::class.java
                                        ,  Bundler()
                                            .putString("subjectId", subject.id)
                                            .get());
                                }
                            }
                            // Built on the child fragment manager, so the page fragments are owned
                            // by this fragment.
                            val adapter: FragmentPagerItemAdapter = FragmentPagerItemAdapter(
                                getChildFragmentManager(), creator.create()
                            )

                            // The !! throws if the fragment has no view when the emission arrives.
                            // For the limit below, 3 subjects with one empty id give 5 pages, and
                            // the limit is also 3 + 2 = 5, because the count covers all of t.
                            this@DoubtsFragment.view!!.findViewById<ViewPager>(
                                R.id.viewpager).adapter = adapter
                            // Keeps every subject page plus the two fixed pages in memory
                            this@DoubtsFragment.view!!.findViewById<ViewPager>(
                                R.id.viewpager).offscreenPageLimit = t.size + 2

                            val currentSubjects = t!!.toMutableList()
                            val subjects = Subjects()
                            subjects!!.name = "MY DOUBTS"
                            subjects!!.id = "";
                            currentSubjects.add(0, subjects)


                            this@DoubtsFragment.view!!.findViewById<TabLayout>(R.id.viewpagertab).post {
                            }
                        }
                    }
                })
            }
        })
        // Starts the chain; no subject pages appear until myDoubtsData emits and the subject list
        // then arrives.
        doubtsViewModel.fetchMyDoubts()

        // Opens the announcements screen through the shared Utils helper, passing null as the
        // second argument.
        view.findViewById<ImageView>(R.id.imgAnnoncement).setOnClickListener{
            utils?.startNewActivity(
                context!!,
                null,
                AnnouncementActivity::class.java
            )
        }

        // Opens the ask-doubt screen; onMessageEvent for DoubtsAskEvent does the same.
        view.findViewById<SquareButton>(R.id.floating_action_button).setOnClickListener{
            utils?.startNewActivity(
                context!!,
                null,
                AskDoubtActivity::class.java
            )
        }

    }


    override fun onResume() {
        super.onResume()
        // Requests the subjects again, so the active allSubjectResult observer rebuilds the pages.
        // This method does not reset the flag.
        if (Constants.RELOAD_DOUBTS )
            doubtsViewModel.getAllSubjects()

    }
    /**
     * Delivered on the main thread, so it can start an activity directly from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DoubtsAskEvent) {
        utils?.startNewActivity(
            context!!,
            null,
            AskDoubtActivity::class.java
        )
    }

    override fun onStart() {
        super.onStart()
        // Pairs with the unregister call in onStop, so events posted while the fragment is stopped
        // are not delivered here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FabEvent) {

    }


}
