/*
 * Assigns five view fields of the fragment from the supplied view: two LinearLayouts, a
 * LottieAnimationView for llBatchProgress, a TextView and a RecyclerView. unbind nulls the
 * binding's own target first and then each field, so a repeated call throws.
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

public final class OngoingFragment_ViewBinding implements Unbinder {
  private OngoingFragment target;

  public OngoingFragment_ViewBinding(OngoingFragment target, View source) {
    this.target = target;

    target.ll_noOngoingQuiz = Utils.findRequiredViewAsType(source, R.id.ll_noOngoingQuiz, "field 'll_noOngoingQuiz'", LinearLayout.class);
    target.ll_NoInternet = Utils.findRequiredViewAsType(source, R.id.ll_NoInternet, "field 'll_NoInternet'", LinearLayout.class);
    // llBatchProgress is typed as LottieAnimationView, so the view under that id must be one, or a
    // subclass of it, or the lookup throws.
    target.llBatchProgress = Utils.findRequiredViewAsType(source, R.id.llBatchProgress, "field 'llBatchProgress'", LottieAnimationView.class);
    target.tvRetry = Utils.findRequiredViewAsType(source, R.id.tvRetry, "field 'tvRetry'", TextView.class);
    // The id for quiz_recycler comes from com.deracinate.connect.R, unlike the other four lookups.
    target.quiz_recycler = Utils.findRequiredViewAsType(source, com.deracinate.connect.R.id.quiz_recycler, "field 'quiz_recycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OngoingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_noOngoingQuiz = null;
    target.ll_NoInternet = null;
    target.llBatchProgress = null;
    target.tvRetry = null;
    target.quiz_recycler = null;
  }
}
