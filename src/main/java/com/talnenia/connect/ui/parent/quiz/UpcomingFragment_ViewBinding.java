/*
 * Binds five fields of the fragment from the supplied view (two LinearLayouts, a Lottie animation,
 * a retry TextView and a RecyclerView) and nulls them again on unbind, which is allowed only once.
 */
package com.talnenia.connect.ui.parent.quiz;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.deracinate.connect.R;

public final class UpcomingFragment_ViewBinding implements Unbinder {
  private UpcomingFragment target;

  public UpcomingFragment_ViewBinding(UpcomingFragment target, View source) {
    this.target = target;

    // ll_noOngoingQuiz is filled from the view with id llnoUpcommingQuiz, read through the
    // imported com.deracinate.connect.R, as quiz_recycler is.
    target.ll_noOngoingQuiz = Utils.findRequiredViewAsType(source, R.id.llnoUpcommingQuiz, "field 'll_noOngoingQuiz'", LinearLayout.class);
    // These three ids come from com.connect.talnenia.R, so they must exist there for the lookups
    // to succeed.
    target.ll_NoInternet = Utils.findRequiredViewAsType(source, com.connect.talnenia.R.id.ll_NoInternet, "field 'll_NoInternet'", LinearLayout.class);
    target.llBatchProgress = Utils.findRequiredViewAsType(source, com.connect.talnenia.R.id.llBatchProgress, "field 'llBatchProgress'", LottieAnimationView.class);
    target.tvRetry = Utils.findRequiredViewAsType(source, com.connect.talnenia.R.id.tvRetry, "field 'tvRetry'", TextView.class);
    target.quiz_recycler = Utils.findRequiredViewAsType(source, R.id.quiz_recycler, "field 'quiz_recycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    UpcomingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_noOngoingQuiz = null;
    target.ll_NoInternet = null;
    target.llBatchProgress = null;
    target.tvRetry = null;
    target.quiz_recycler = null;
  }
}
