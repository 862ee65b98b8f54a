/*
 * Binds the live-lecture fragment's batch spinner, lecture list and empty-list layout from a root
 * view, and clears these three fields on unbind, which may run only once.
 */
package com.talnenia.connect.views.liveclass.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.connect.talnenia.R;

public final class CoachingLiveFragment_ViewBinding implements Unbinder {
    public CoachingLiveFragment_ViewBinding(CoachingLiveFragment target, View source) {
        this.target = target;

        // Each required lookup throws if its id is missing under source or the view has another
        // type, so the root view passed in must hold all three views.
        target.spinnerBatches = Utils.findRequiredViewAsType(source, R.id.spinnerBatches, "field 'spinnerBatches'", Spinner.class);
        target.rvLiveLectureList = Utils.findRequiredViewAsType(source, R.id.rvLiveLectureList, "field 'rvLiveLectureList'", androidx.recyclerview.widget.RecyclerView.class);
        target.ll_empty_live_list = Utils.findRequiredViewAsType(source, com.deracinate.connect.R.id.ll_empty_live_list, "field 'll_empty_live_list'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CoachingLiveFragment target = this.target;
        // A second unbind throws here, because the first one already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.spinnerBatches = null;
        target.rvLiveLectureList = null;
        target.ll_empty_live_list = null;
    }

    private CoachingLiveFragment target;
}
