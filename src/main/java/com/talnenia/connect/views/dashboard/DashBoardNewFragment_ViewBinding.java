/*
 * Binds the dashboard fragment's twelve view fields to views found by id under a given root view,
 * and clears them again on unbind. The constructor does every lookup at once, so the layout must
 * already be inflated. unbind may then run only once; afterwards every bound field on the fragment
 * is null and the binding no longer holds the fragment.
 */
package com.talnenia.connect.views.dashboard;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.connect.talnenia.R;
import com.github.islamkhsh.CardSliderViewPager;

public final class DashBoardNewFragment_ViewBinding implements Unbinder {
    /**
     * Each lookup searches source for the id and checks the view against the given class.
     * ButterKnife's helper throws an IllegalStateException that names the quoted field if the id
     * is missing or the view has another type, so one absent view stops the whole binding.
     */
    public DashBoardNewFragment_ViewBinding(DashBoardNewFragment target, View source) {
        this.target = target;

        target.rvVideos = Utils.findRequiredViewAsType(source, R.id.rvVideos, "field 'rvVideos'", androidx.recyclerview.widget.RecyclerView.class);
        target.tvContentCardName = Utils.findRequiredViewAsType(source, R.id.tvContentCardName, "field 'tvContentCardName'", TextView.class);
        target.llLiveLectures = Utils.findRequiredViewAsType(source, R.id.llLiveLectures, "field 'llLiveLectures'", LinearLayout.class);
        target.llRecentlyAddedLive = Utils.findRequiredViewAsType(source, R.id.llRecentlyAddedLive, "field 'llRecentlyAddedLive'", RelativeLayout.class);
        target.tvShowAllLive = Utils.findRequiredViewAsType(source, R.id.tvShowAllLive, "field 'tvShowAllLive'", TextView.class);
        target.rvLiveLectures = Utils.findRequiredViewAsType(source, R.id.rvLiveLectures, "field 'rvLiveLectures'", androidx.recyclerview.widget.RecyclerView.class);
        // The field name and the layout id differ here: viewPager is filled from
        // viewPagerStudentDashboard, so renaming either side means editing this line.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPagerStudentDashboard, "field 'viewPager'", CardSliderViewPager.class);
        target.llCoursesYouMayLike = Utils.findRequiredViewAsType(source, R.id.llCoursesYouMayLike, "field 'llCoursesYouMayLike'", RelativeLayout.class);
        target.llOnGoingCourses = Utils.findRequiredViewAsType(source, R.id.llOnGoingCourses, "field 'llOnGoingCourses'", RelativeLayout.class);
        target.llRecentlyAddedVideo = Utils.findRequiredViewAsType(source, R.id.llRecentlyAddedVideo, "field 'llRecentlyAddedVideo'", RelativeLayout.class);
        target.tvMyEvents = Utils.findRequiredViewAsType(source, R.id.tvMyEvents, "field 'tvMyEvents'", TextView.class);
        target.rvEvents = Utils.findRequiredViewAsType(source, R.id.rvEvents, "field 'rvEvents'", androidx.recyclerview.widget.RecyclerView.class);
    }

    @Override
    public void unbind() {
        DashBoardNewFragment target = this.target;
        // target is copied to a local and the field is nulled before any clearing, so a second
        // unbind throws at once instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every bound field leaves the fragment with no references into the old view
        // tree, so code that reads these fields after unbind gets null.
        target.rvVideos = null;
        target.tvContentCardName = null;
        target.llLiveLectures = null;
        target.llRecentlyAddedLive = null;
        target.tvShowAllLive = null;
        target.rvLiveLectures = null;
        target.viewPager = null;
        target.llCoursesYouMayLike = null;
        target.llOnGoingCourses = null;
        target.llRecentlyAddedVideo = null;
        target.tvMyEvents = null;
        target.rvEvents = null;
    }

    private DashBoardNewFragment target;
}
