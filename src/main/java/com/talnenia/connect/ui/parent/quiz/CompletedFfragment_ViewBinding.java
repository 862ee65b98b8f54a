/*
 * Fills five fields of the fragment from the supplied view (two LinearLayouts, a
 * LottieAnimationView, a TextView and a RecyclerView) and sets them back to null on unbind, which
 * may run only once.
 */
package com.talnenia.connect.ui.parent.quiz;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.connect.talnenia.R;

public final class CompletedFfragment_ViewBinding implements Unbinder {
  private CompletedFfragment target;

  public CompletedFfragment_ViewBinding(CompletedFfragment target, View source) {
    this.target = target;

    // The field ll_noOngoingQuiz is filled from the view with id ll_noQuiz. The description string
    // names the field, so a failed lookup reports 'll_noOngoingQuiz'.
    target.ll_noOngoingQuiz = Utils.findRequiredViewAsType(source, R.id.ll_noQuiz, "field 'll_noOngoingQuiz'", LinearLayout.class);
    target.ll_NoInternet = Utils.findRequiredViewAsType(source, R.id.ll_NoInternet, "field 'll_NoInternet'", LinearLayout.class);
    target.llBatchProgress = Utils.findRequiredViewAsType(source, R.id.llBatchProgress, "field 'llBatchProgress'", LottieAnimationView.class);
    target.tvRetry = Utils.findRequiredViewAsType(source, R.id.tvRetry, "field 'tvRetry'", TextView.class);
    // Only this id is taken from com.deracinate.connect.R; the other four come from the imported
    // R.
    target.quiz_recycler = Utils.findRequiredViewAsType(source, com.deracinate.connect.R.id.quiz_recycler, "field 'quiz_recycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CompletedFfragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_noOngoingQuiz = null;
    target.ll_NoInternet = null;
    target.llBatchProgress = null;
    target.tvRetry = null;
    target.quiz_recycler = null;
  }
}
